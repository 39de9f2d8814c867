/*
 * Checks that a plain Moshi adapter maps a manifest's short keys (ref, sn, mac) to Manifest's
 * fields and ignores unknown keys such as x. It also checks that firmware stays null when absent
 * and that createFromManifest derives RTD113 from ref. A manifest without mac, or with remote
 * null, must raise JsonDataException.
 */
package com.meltevik.sweetdiscover.bo

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import testsupport.AppTest

/** A gateway's manifest read with the plain Moshi of TJAWebServiceCaller. */
class ManifestJsonAdapterTest : AppTest() {

    private val adapter = Moshi.Builder().build().adapter(Manifest::class.java)

    @Test
    fun readsAPartialManifestButNotOneWithoutRemoteOrMac() {
        val manifest = adapter.fromJson("""{"ref":"RTD113","sn":"11300007","remote":"","mac":"02:00:00:11:30:07","x":1}""")!!
        assertEquals("RTD113", manifest.reference)
        assertEquals("11300007", manifest.serialNumber)
        assertEquals("02:00:00:11:30:07", manifest.macAddress)
        assertNull(manifest.firmware)
        assertEquals(Gateway.GatewayModels.RTD113, Gateway.createFromManifest(manifest).gatewayModel)

        for (json in listOf("""{"sn":"1","remote":""}""", """{"sn":"1","mac":"m","remote":null}""")) {
            try {
                adapter.fromJson(json)
                // Reaching this line means the JSON was accepted; the AssertionError is not a
                // JsonDataException, so the empty catch does not swallow it.
                throw AssertionError("accepted $json")
            } catch (expected: JsonDataException) {
            }
        }
    }
}
