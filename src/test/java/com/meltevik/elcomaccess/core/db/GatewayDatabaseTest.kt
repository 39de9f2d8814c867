package com.meltevik.elcomaccess.core.db

import com.meltevik.elcomaccess.core.db.bo.GatewayEntity
import com.meltevik.sweetdiscover.bo.Gateway
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext
import testsupport.AppTest

/** The saved gateways, in the app's Room database (Koin's databaseModule). */
class GatewayDatabaseTest : AppTest() {

    @Test
    fun savesGatewaysOnePerSerialNumberAndDeletesBySerialNumber() = runBlocking {
        val dao = GlobalContext.get().get<GatewayDatabase>().gatewayDao()
        val tja = Gateway(model = "TJA510", deviceHostName = "TJA510-21300042", deviceIp = "127.0.0.1:8080",
            deviceSerialNumber = "21300042", deviceFriendlyName = "Front entrance", isLocked = true)
        val office = Gateway(installationName = "Office", installationRemoteUrl = "https://21300099.tja510.com",
            installationExternalId = "TJA510-21300099", deviceSerialNumber = "21300099")
        dao.insert(GatewayEntity("21300042", tja.copy(deviceFriendlyName = "old name")))
        dao.insert(GatewayEntity("21300099", office))
        dao.insert(GatewayEntity("21300042", tja))

        assertEquals(mapOf("21300042" to tja, "21300099" to office),
            dao.getGateways().first().associate { it.serialNumber to it.gateway })

        dao.deleteBySerialNumber("21300042")
        assertEquals(listOf(office), dao.getGateways().first().map { it.gateway })
    }
}
