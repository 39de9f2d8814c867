/*
 * Implements the gateway calls for the legacy gateway on top of one Retrofit service, which is
 * built once on a shared OkHttp client. Each supported call appends a fixed endpoint path to the
 * caller's baseUrl and sends the request there. Liveness and login answer with a Boolean, and
 * pairing throws CallException when the status is not 2xx. The calls the legacy gateway lacks
 * either throw NotImplementedError, return false, or hand back the caller's default answer without
 * any request.
 */
package com.meltevik.sweetdiscover.ws

import com.meltevik.sweetdiscover.bo.FreeDevice
import com.meltevik.sweetdiscover.bo.Manifest
import com.meltevik.sweetdiscover.error.CallException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.cancellation.CancellationException
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import timber.log.Timber

internal object LegacyRTDWebServiceCaller : GatewayWebService {
    private const val API_DEFAULT_URL = "https://gateway.example/"
    private const val API_PAIRING_ENDPOINT = "/cgi-bin/luci/doorcom/API/runtime/pairing/setuid"
    private const val API_IS_ALIVE_ENDPOINT = "/cgi-bin/luci/doorcom/API/runtime/platform/isalive"
    private const val API_LOGIN_ENDPOINT = "/cgi-bin/luci/doorcom/system/http/login"

    /**
     * The client is built only once, when the object is first used, so buildConfig is read at that
     * moment; changing it later does not change logging.
     */
    private val client = OkHttpClient.Builder().apply {
        // Log the bodies on debug version only
        if (GatewayWebServiceCaller.GatewayaWebServiceCallerConfigurator.buildConfig == GatewayWebServiceCaller.GatewayBuildConfig.Debug) {
            addNetworkInterceptor(HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
            })
        } else {
            addNetworkInterceptor(HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.NONE
            })
        }

        // Both the read and connect timeouts are 10 seconds, so a gateway that does not answer
        // fails a call after about 10 seconds instead of hanging.
        readTimeout(10L, TimeUnit.SECONDS)
        connectTimeout(10L, TimeUnit.SECONDS)
    }.build()

    private val gatewayWebService: LegacyRTDWebService =
        Retrofit.Builder()
            .baseUrl(API_DEFAULT_URL)
            .addConverterFactory(MoshiConverterFactory.create())
            .client(client)
            .build()
            .create(LegacyRTDWebService::class.java)

    /**
     * Retrofit treats codes 200..299 as successful, so a 404 or 500 becomes a CallException
     * carrying that code, while a 204 passes.
     */
    private fun checkResponseCode(response: Response<*>) {
        if (response.isSuccessful.not()) {
            throw CallException("The response body has an error", response.code())
        }
    }

    // region guest
    override suspend fun isAliveGuest(baseUrl: String): Boolean {
        val response = gatewayWebService.isAlive(baseUrl + API_IS_ALIVE_ENDPOINT)
        // A 401 still counts as alive, because the gateway answered even though it asked for
        // credentials. Network exceptions are not caught here and reach the caller.
        return response.isSuccessful || response.code() == 401
    }

    override suspend fun getManifestGuest(baseUrl: String): Manifest? {
        // NotImplementedError is an Error, not an Exception, so catch (e: Exception) blocks do not
        // stop it.
        throw NotImplementedError("The method should not be called on legacy gateway")
    }

    /**
     * This always returns false on this gateway, without sending a request.
     */
    override suspend fun isMyWelveraAccountGuest(baseUrl: String, email: String): Boolean = false
    // endregion

    override suspend fun login(baseUrl: String, login: String, pwd: String): Boolean {
        // Unlike isAliveGuest and pairing, every exception here (network, timeout, conversion) is
        // logged and reported as a failed login, except cancellation, which is rethrown.
        return try {
            val response = gatewayWebService.login(baseUrl + API_LOGIN_ENDPOINT, login, pwd)
            response.isSuccessful
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.w(e, "Cannot login to the gateway")
            false
        }
    }

    override suspend fun loginJWT(baseUrl: String, login: String, idToken: String): Boolean {
        throw NotImplementedError("The method should not be called on legacy gateway")
    }

    override suspend fun getManifest(baseUrl: String, login: String, pwd: String): Manifest {
        throw NotImplementedError("The method should not be called on legacy gateway")
    }

    /**
     * The result is true only when the status is 2xx; any other status throws CallException from
     * checkResponseCode, and network failures propagate unchanged.
     */
    override suspend fun pairing(baseUrl: String, login: String, uuid: String): Boolean {
        val response = gatewayWebService.pairing(baseUrl + API_PAIRING_ENDPOINT, login, uuid)
        checkResponseCode(response)
        return true
    }

    override suspend fun pairing(baseUrl: String, freeDevice: FreeDevice, uuid: String): Boolean {
        throw NotImplementedError("The method should not be called on legacy gateway")
    }

    override suspend fun pairing(baseUrl: String, login: String, password: String, freeDevice: FreeDevice, uuid: String): Boolean {
        throw NotImplementedError("The method should not be called on legacy gateway")
    }

    override suspend fun freeDevices(baseUrl: String): List<FreeDevice> {
        throw NotImplementedError("The method should not be called on legacy gateway")
    }

    override suspend fun freeDevices(baseUrl: String, login: String, password: String): List<FreeDevice> {
        throw NotImplementedError("The method should not be called on legacy gateway")
    }

    override suspend fun accessSoftwareVersion(baseUrl: String, login: String, password: String, defaultAnswer: String): String {
        // Legacy gateway do no support has this API call
        return defaultAnswer
    }

    override suspend fun accessSoftwareVersion(baseUrl: String, defaultAnswer: String): String {
        // Legacy gateway do no support has this API call
        return defaultAnswer
    }

    override suspend fun accessSoftwareVersionGuest(baseUrl: String, defaultAnswer: String): String {
        // Legacy gateway do no support has this API call
        return defaultAnswer
    }

    override suspend fun globalSoftwareVersion(baseUrl: String, login: String, password: String, defaultAnswer: String): String {
        // Legacy gateway do no support has this API call
        return defaultAnswer
    }

    override suspend fun globalSoftwareVersion(baseUrl: String, defaultAnswer: String): String {
        // Legacy gateway do no support has this API call
        return defaultAnswer
    }

    override suspend fun globalSoftwareVersionGuest(baseUrl: String, defaultAnswer: String): String {
        // Legacy gateway do no support has this API call
        return defaultAnswer
    }
}
