package com.meltevik.domovea.bo

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import testsupport.AppTest

/** The cloud's installation JSON read with the Moshi that DomoveaWebServiceCaller builds. */
class InstallationJsonAdapterTest : AppTest() {

    private val adapter = Moshi.Builder().add(AuthorizationGroupAdapter()).build().adapter(Installation::class.java)

    @Test
    fun readsAPartialInstallationWithItsDefaults() {
        val installation = adapter.fromJson("""{"installationId":4101,"serialNumber":"21300042","extra":{"a":[1]},
            "authorizationGroups":["ownerActive","superUser"],"handoverStatus":"handover_in_progress_email"}""")!!
        assertEquals(4101L, installation.installationId)
        assertEquals("21300042", installation.serialNumber)
        assertNull(installation.name)
        assertEquals(listOf(Installation.AuthorizationGroup.OWNER_ACTIVE, Installation.AuthorizationGroup.UNDEFINED),
            installation.authorizationGroups)
        assertEquals(Installation.HandoverStatus.HANDOVER_IN_PROGRESS_EMAIL, installation.handover)

        assertEquals(emptyList<Installation.AuthorizationGroup>(), adapter.fromJson("""{"name":"Home"}""")!!.authorizationGroups)
        assertEquals(Installation.HandoverStatus.RUNTIME, adapter.fromJson("{}")!!.handover)
        try {
            adapter.fromJson("""{"authorizationGroups":null}""")
            throw AssertionError("null authorizationGroups accepted")
        } catch (expected: JsonDataException) {
        }
    }
}
