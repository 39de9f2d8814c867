package com.meltevik.sweetdiscover.ws

import com.meltevik.sweetdiscover.provider.GatewayPreferencesProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.StandIns
import stubs.station.DoorStation
import testsupport.AppTest

/** Logging in to a TJA510 with its account and reading its manifest. */
class TJAWebServiceCallerTest : AppTest() {

    @After
    fun stopStandIns() = StandIns.stopAll()

    @Test
    fun logsInOnlyWithTheRightPasswordAndKeepsTheCredentials() = runBlocking {
        val station = DoorStation.start("21300042")
        val base = "http://" + station.address()
        assertFalse(TJAWebServiceCaller.login(base, "admin", "wrong"))
        assertTrue(TJAWebServiceCaller.login(base, "admin", "admin1234"))

        val manifest = TJAWebServiceCaller.getManifest(base, "admin", "admin1234")!!
        assertEquals("21300042", manifest.serialNumber)
        assertEquals("TJA510", manifest.reference)
        assertEquals(station.address(), manifest.ipAddress)
        assertEquals("21300042.tja510.com", manifest.remote)
        assertEquals(Pair("admin", "admin1234"), GatewayPreferencesProvider.getCredentialsFor("21300042"))
    }
}
