package com.meltevik.domovea.ws

import android.net.Uri
import com.meltevik.domovea.bo.Installation
import com.meltevik.domovea.error.CallException
import com.meltevik.sweetmyhager.SweetMyWelveraAuthStateManager
import com.meltevik.sweetmyhager.SweetMyWelveraConfiguration
import com.meltevik.sweetmyhager.SweetMyWelveraSession
import com.welvera.doorphone.R
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.ResponseTypeValues
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import stubs.StandIns
import stubs.cloud.CloudServer
import testsupport.AppTest

/** The cloud's installations and invitations with the signed-in session's token, refreshed once after a 401. */
class DomoveaWebServiceCallerTest : AppTest() {

    private val http = OkHttpClient.Builder().followRedirects(false).build()

    @After
    fun stopStandIns() = StandIns.stopAll()

    /** Runs a call off the main thread while the main looper turns (AppAuth answers on it). */
    @OptIn(DelicateCoroutinesApi::class)
    private fun <T> pumped(block: suspend () -> T): T {
        val call = GlobalScope.async(Dispatchers.IO) { block() }
        until("the call", 30000) { call.isCompleted }
        return runBlocking { call.await() }
    }

    /** The session signs in as the sign-in screen does; the test plays the browser's part. */
    private fun signIn(email: String, password: String) {
        pumped { SweetMyWelveraSession.init(R.raw.auth_config) }
        val config = SweetMyWelveraConfiguration.getInstance(app())
        val request = AuthorizationRequest.Builder(
            SweetMyWelveraAuthStateManager.getInstance(app()).current.authorizationServiceConfiguration!!,
            config.clientId!!, ResponseTypeValues.CODE, config.redirectUri
        ).setScope(config.scope).build()
        val uri = request.toUri()
        val form = FormBody.Builder().add("username", email).add("password", password)
        uri.queryParameterNames.forEach { form.add(it, uri.getQueryParameter(it)!!) }
        val location = http.newCall(Request.Builder().url(uri.buildUpon().clearQuery().build().toString()).post(form.build()).build())
            .execute().use { it.header("Location")!! }
        val result = AuthorizationResponse.Builder(request).fromUri(Uri.parse(location)).build().toIntent()
        pumped { SweetMyWelveraSession.updateUserAuthorization(result) }
    }

    @Test
    fun refreshesAnExpiredTokenOnceAfterA401() {
        val cloud = CloudServer.start()
        cloud.state().addProperty("tokenLifetimeSeconds", 1)
        signIn("alice@example.com", "alice-pass")
        val expired = SweetMyWelveraSession.accessToken()
        cloud.state().addProperty("tokenLifetimeSeconds", 3600)
        Thread.sleep(2100)

        val installations = pumped { DomoveaWebServiceCaller.installations(DomoveaWebServiceCaller.AppFilter.Access) }!!
        assertNotEquals(expired, SweetMyWelveraSession.accessToken())
        assertEquals(listOf("Home"), installations.map { it.name })
        assertEquals(listOf(Installation.AuthorizationGroup.OWNER_ACTIVE), installations[0].authorizationGroups)
        val invitations = pumped { DomoveaWebServiceCaller.invitations(DomoveaWebServiceCaller.AppFilter.Access) }!!
        assertEquals(listOf("Office"), invitations.map { it.installationName })

        // Signed out at the sign-in server, the refresh fails: one retry, then the 401 reaches the caller.
        http.newCall(Request.Builder().url("https://login.service.example/logout?id_token_hint=" + SweetMyWelveraSession.idToken()).build()).execute().close()
        val failure = pumped { runCatching { DomoveaWebServiceCaller.installations() }.exceptionOrNull() }
        assertEquals(401, (failure as CallException).code)
    }
}
