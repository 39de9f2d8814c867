/*
 * Wraps a Retrofit service for the gateway's HTTP API and exposes it through the GatewayWebService
 * methods. The service and its OkHttp client are built once, when the object is first accessed,
 * and then shared by every call. Each method appends a fixed path to the caller's baseUrl and
 * hands the service that full URL string. Calls come in three kinds: guest calls using a fixed
 * guest credential pair, calls with an Authorization header built from a login and password, and
 * calls that add no header of their own. Most calls pass the response to checkResponseCode, then
 * return the body or a fallback value; getManifest also stores the credentials under the
 * manifest's serial number.
 */
package com.meltevik.sweetdiscover.ws

import com.meltevik.sweetdiscover.bo.AccessSoftwareVersion
import com.meltevik.sweetdiscover.bo.FreeDevice
import com.meltevik.sweetdiscover.bo.GlobalSoftwareVersion
import com.meltevik.sweetdiscover.bo.Manifest
import com.meltevik.sweetdiscover.bo.Pairing
import com.meltevik.sweetdiscover.error.CallException
import com.meltevik.sweetdiscover.provider.GatewayPreferencesProvider
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import timber.log.Timber
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import kotlin.coroutines.cancellation.CancellationException

/**
 * Caller the TJA Gateway
 *
 */
object TJAWebServiceCaller : GatewayWebService {

    /**
     * Retrofit.Builder needs a base URL, but every method here passes a full URL string built from
     * its own baseUrl argument.
     */
    private const val API_DEFAULT_URL = "https://gateway.example/"

    private const val API_LOGIN_ENDPOINT = "/system/http/login"
    private const val API_MANIFEST_ENDPOINT = "/API/manifest"
    /**
     * Ends with a slash because isMyWelveraAccountGuest appends the URL-encoded email directly
     * after it.
     */
    private const val API_ACCOUNT_TYPE_ENDPOINT = "/API/administration/users/isclouduser/"
    private const val API_PAIRING_ENDPOINT = "/API/runtime/pairing/setuid"
    private const val API_FREE_DEVICE_ENDPOINT = "/API/runtime/provisioning/freedevices"
    private const val API_ACCCESS_SOFTWARE_VERSION_ENDPOINT = "/API/runtime/platform/softwareversion"
    private const val API_GLOBAL_SOFTWARE_VERSION_ENDPOINT = "/v1/system/platform/softwareversion"

    /**
     * Assigned only in init, which the JVM runs once on first access to the object, so every
     * caller shares this one instance.
     */
    private val gatewayWebService: TJAWebService

    init {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // The build config is read only once, at initialisation, so changing it later does not
        // change logging for this object.
        httpLoggingInterceptor.level =
            if (GatewayWebServiceCaller.GatewayaWebServiceCallerConfigurator.buildConfig == GatewayWebServiceCaller.GatewayBuildConfig.Debug)
                HttpLoggingInterceptor.Level.BODY
            else
                HttpLoggingInterceptor.Level.NONE

        // The network interceptor logs requests after the application interceptor has added its
        // headers. OkHttp calls the authenticator when it gets a 401 and can retry with
        // credentials. Read and connect each time out after 10 seconds.
        val okHttpClient = OkHttpClient.Builder()
                .addNetworkInterceptor(httpLoggingInterceptor)
                .authenticator(TJAAuthenticator())
                .addInterceptor(TJAHeadersInterceptor())
                .readTimeout(10 ,TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build()

        gatewayWebService = Retrofit.Builder()
                .baseUrl(API_DEFAULT_URL)
                .addConverterFactory(MoshiConverterFactory.create())
                .client(okHttpClient)
                .build()
                .create(TJAWebService::class.java)
    }

    /**
     * Check the response code
     *
     * @throws [CallException] if the response is not successful
     */
    private fun checkResponseCode(response: Response<*>) {
        // isSuccessful covers codes 200 to 299, so a 401 or a 500 both throw and carry their
        // status code.
        if (!response.isSuccessful) {
            throw CallException("The response body has an error", response.code())
        }
    }

    /**
     * A 401 still counts as alive because the gateway answered and only rejected the guest
     * credentials. Network failures are thrown, not turned into false.
     */
    override suspend fun isAliveGuest(baseUrl: String): Boolean {
        val guestAutorizationHeader = computeGuestAuthorizationHeader()
        val response: Response<Manifest> = gatewayWebService.getManifestGuest("$baseUrl$API_MANIFEST_ENDPOINT", guestAutorizationHeader)
        return response.isSuccessful || response.code() == 401
    }

    /**
     * A successful response with an empty body returns null, not an exception.
     */
    override suspend fun getManifestGuest(baseUrl: String): Manifest? {
        val guestAutorizationHeader = computeGuestAuthorizationHeader()
        val response: Response<Manifest> = gatewayWebService.getManifestGuest("$baseUrl$API_MANIFEST_ENDPOINT", guestAutorizationHeader)
        checkResponseCode(response)
        return response.body()
    }

    override suspend fun isMyWelveraAccountGuest(baseUrl: String, email: String): Boolean {
        val guestAutorizationHeader = computeGuestAuthorizationHeader()
        val urlEncodedEmail = URLEncoder.encode(email, StandardCharsets.UTF_8.name())
        val response: Response<Boolean> = gatewayWebService.isCloudUser("$baseUrl$API_ACCOUNT_TYPE_ENDPOINT$urlEncodedEmail", guestAutorizationHeader)
        // 404 is tested before isSuccessful and means the address is unknown, so it gives false. A
        // 2xx response with no body also gives false. Any other status throws without a code.
        return if (response.code() == 404) false
        else if (response.isSuccessful) response.body() ?: false
        else throw CallException("Cannot check the myWelveraAccount")
    }

    override suspend fun login(baseUrl: String, login: String, pwd: String): Boolean {
        val returnValue: Boolean
        // Any exception but cancellation, including network errors, is logged and turned into
        // false, so callers cannot tell a wrong password from an unreachable gateway.
        try {
            val autorizationHeader = computeLoginAuthorizationHeader(login, pwd)
            // The credentials go both into the Authorization header and into the service call as
            // separate arguments, along with baseUrl.
            val response: Response<Unit> = gatewayWebService.login("$baseUrl$API_LOGIN_ENDPOINT", autorizationHeader, login, pwd, baseUrl)
            returnValue = response.isSuccessful
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.w(e, "Cannot login to the gateway")
            return false
        }

        return returnValue
    }

    override suspend fun loginJWT(baseUrl: String, login: String, idToken: String): Boolean {
        // No Authorization header is built here; the id token is passed instead. checkResponseCode
        // throws on any failure, so this returns true or throws and never returns false.
        val response: Response<Unit> = gatewayWebService.loginJWT("$baseUrl$API_LOGIN_ENDPOINT", login, idToken, baseUrl)
        checkResponseCode(response)
        return response.isSuccessful
    }

    override suspend fun getManifest(baseUrl: String, login: String, pwd: String): Manifest? {
        val autorizationHeader = computeLoginAuthorizationHeader(login, pwd)
        val response: Response<Manifest> = gatewayWebService.getManifest("$baseUrl$API_MANIFEST_ENDPOINT", autorizationHeader)
        checkResponseCode(response)

        val manifest = response.body()
        // Credentials are saved only after a 2xx response whose manifest carries a serial number,
        // because the serial number is the key they are stored under.
        if (manifest?.serialNumber != null)
            saveCredentials(manifest.serialNumber!!, login, pwd)

        return response.body()
    }

    override suspend fun pairing(baseUrl: String, login: String, uuid: String): Boolean {
        // NotImplementedError is an Error, not an Exception, so a catch (e: Exception) in callers
        // does not catch it.
        throw NotImplementedError("The method should not be called on TJA gateway")
    }

    override suspend fun pairing(baseUrl: String, freeDevice: FreeDevice, uuid: String): Boolean {
        // A null device description is sent as an empty string. The method returns true or throws.
        val pairing = Pairing(freeDevice.id, uuid, freeDevice.description ?: "")
        val response: Response<Unit> = gatewayWebService.pairing("$baseUrl$API_PAIRING_ENDPOINT", pairing)
        checkResponseCode(response)
        return true
    }

    /**
     * Same as the previous pairing call, but it also sends an Authorization header built from the
     * login and password.
     */
    override suspend fun pairing(baseUrl: String, login: String, password: String, freeDevice: FreeDevice, uuid: String): Boolean {
        val pairing = Pairing(freeDevice.id, uuid, freeDevice.description ?: "")
        val autorizationHeader = computeLoginAuthorizationHeader(login, password)
        val response: Response<Unit> = gatewayWebService.pairing("$baseUrl$API_PAIRING_ENDPOINT", pairing, autorizationHeader)
        checkResponseCode(response)
        return true
    }

    override suspend fun freeDevices(baseUrl: String): List<FreeDevice> {
        val response: Response<List<FreeDevice>> = gatewayWebService.freeDevices("$baseUrl$API_FREE_DEVICE_ENDPOINT")
        checkResponseCode(response)
        // A 2xx response with no body gives an empty list, so it cannot be told apart from a
        // gateway with no free devices.
        return response.body() ?: emptyList()
    }

    override suspend fun freeDevices(baseUrl: String, login: String, password: String): List<FreeDevice> {
        val autorizationHeader = computeLoginAuthorizationHeader(login, password)
        val response: Response<List<FreeDevice>> = gatewayWebService.freeDevices("$baseUrl$API_FREE_DEVICE_ENDPOINT", autorizationHeader)
        checkResponseCode(response)
        return response.body() ?: emptyList()
    }

    override suspend fun globalSoftwareVersion(baseUrl: String, defaultAnswer: String): String {
        val response = gatewayWebService.globalSoftwareVersion( "$baseUrl$API_GLOBAL_SOFTWARE_VERSION_ENDPOINT")
        checkResponseCode(response)
        // A missing body or version field yields the default answer.
        return response.body()?.softwareVersion ?: defaultAnswer
    }

    /**
     * Same path and fallback as the guest-free variant, with an Authorization header from the
     * given login and password.
     */
    override suspend fun globalSoftwareVersion(baseUrl: String, login: String, password: String, defaultAnswer: String): String {
        val authorizationHeader = computeLoginAuthorizationHeader(login, password)
        val response = gatewayWebService.globalSoftwareVersion( "$baseUrl$API_GLOBAL_SOFTWARE_VERSION_ENDPOINT", authorizationHeader)
        checkResponseCode(response)
        return response.body()?.softwareVersion ?: defaultAnswer
    }

    override suspend fun accessSoftwareVersion(baseUrl: String, defaultAnswer: String): String {
        // The access version uses the /API path, while the global version uses the /v1 path.
        val response = gatewayWebService.accessSoftwareVersion( "$baseUrl$API_ACCCESS_SOFTWARE_VERSION_ENDPOINT")
        checkResponseCode(response)
        return response.body()?.softwareVersion ?: defaultAnswer
    }

    override suspend fun accessSoftwareVersion(baseUrl: String, login: String, password: String, defaultAnswer: String): String {
        val authorizationHeader = computeLoginAuthorizationHeader(login, password)
        val response = gatewayWebService.accessSoftwareVersion( "$baseUrl$API_ACCCESS_SOFTWARE_VERSION_ENDPOINT", authorizationHeader)
        checkResponseCode(response)
        return response.body()?.softwareVersion ?: defaultAnswer
    }

    override suspend fun globalSoftwareVersionGuest(baseUrl: String, defaultAnswer: String): String {
        // Uses the guest credential pair, so the call works before any user has logged in.
        val autorizationHeader = computeGuestAuthorizationHeader()
        val response = gatewayWebService.globalSoftwareVersionGuest("$baseUrl$API_GLOBAL_SOFTWARE_VERSION_ENDPOINT", autorizationHeader)
        checkResponseCode(response)
        return response.body()?.softwareVersion ?: defaultAnswer
    }

    override suspend fun accessSoftwareVersionGuest(baseUrl: String, defaultAnswer: String): String {
        val autorizationHeader = computeGuestAuthorizationHeader()
        val response = gatewayWebService.accessSoftwareVersionGuest("$baseUrl$API_ACCCESS_SOFTWARE_VERSION_ENDPOINT", autorizationHeader)
        checkResponseCode(response)
        return response.body()?.softwareVersion ?: defaultAnswer
    }

    /**
     * Every guest call uses this same fixed credential pair.
     */
    private fun computeGuestAuthorizationHeader(): String {
        return AuthorizationHeader.computeHeader("GUEST", "guest")
    }

    private fun computeLoginAuthorizationHeader(login: String, pwd: String): String {
        return AuthorizationHeader.computeHeader(login, pwd)
    }


    /**
     * Delegates to the shared preferences provider, with the gateway serial number as the key that
     * the login and password are stored under.
     */
    private fun saveCredentials(serialNumber: String, login: String, pwd: String) {
        GatewayPreferencesProvider.saveCredentials(serialNumber, login, pwd)
    }
}
