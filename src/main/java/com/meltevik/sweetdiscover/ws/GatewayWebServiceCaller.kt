/*
 * Routes each gateway operation to one of two backends, TJAWebServiceCaller or
 * LegacyRTDWebServiceCaller, chosen by the GatewayWebServiceType passed as the last argument.
 * Every method forwards its other arguments in order and returns the backend's result unchanged,
 * so this object adds no retries, defaults or error handling of its own. The backend is picked
 * afresh on each call, and nothing here remembers the type. A nested configurator object holds
 * process-wide settings, a JWT token provider and a build config, which start as null.
 */
package com.meltevik.sweetdiscover.ws

import com.meltevik.sweetdiscover.bo.FreeDevice
import com.meltevik.sweetdiscover.bo.Manifest
import com.meltevik.sweetdiscover.error.CallException
import java.io.UnsupportedEncodingException

object GatewayWebServiceCaller {

    /**
     * Selects the backend for every call in this object; each value maps to exactly one caller in
     * each when below.
     */
    enum class GatewayWebServiceType {
        TJA,
        Legacy
    }

    /**
     * Debug or Release, stored through GatewayaWebServiceCallerConfigurator.buildConfig.
     */
    enum class GatewayBuildConfig {
        Debug,
        Release
    }

    /**
     * Supplies JWTs to whatever reads the configurator; accessToken is a plain function while
     * refreshAccessToken suspends, so only a refresh can wait on network or other coroutine work.
     */
    interface GatewayJWTTokenProvider {
        fun accessToken(): String

        suspend fun refreshAccessToken()
    }

    /**
     * Holds global settings as plain nullable vars initialised to null, so any reader has to
     * handle the unset case, and a later assignment replaces the earlier one for every user.
     */
    object GatewayaWebServiceCallerConfigurator {

        var gatewayJWTTokenProvider: GatewayJWTTokenProvider? = null

        var buildConfig: GatewayBuildConfig? = null
    }

    /**
     * A const val is inlined into compiled callers, so changing it requires rebuilding them, not
     * just this module.
     */
    const val DEFAULT_LOGIN = "GUEST"

    /**
     * Paired with DEFAULT_LOGIN and likewise inlined at compile time.
     */
    const val DEFAULT_PWD = "guest"

    suspend fun isAlive(
        baseUrl: String,
        gatewayWebServiceType: GatewayWebServiceType,
    ): Boolean {
        // The when is used as an expression, so it must be exhaustive: adding a
        // GatewayWebServiceType constant fails compilation until every method here handles it. For
        // example, isAlive(url, Legacy) calls LegacyRTDWebServiceCaller.isAliveGuest(url) and
        // returns its Boolean.
        return when (gatewayWebServiceType) {
            GatewayWebServiceType.TJA -> TJAWebServiceCaller.isAliveGuest(baseUrl)
            GatewayWebServiceType.Legacy -> LegacyRTDWebServiceCaller.isAliveGuest(baseUrl)
        }
    }

    /**
     * The result type is Manifest?, so a null from a backend reaches the caller as is.
     */
    @Throws(CallException::class)
    suspend fun getManifest(
        baseUrl: String,
        gatewayWebServiceType: GatewayWebServiceType,
    ): Manifest? {
        return when (gatewayWebServiceType) {
            GatewayWebServiceType.TJA -> TJAWebServiceCaller.getManifestGuest(baseUrl)
            GatewayWebServiceType.Legacy -> LegacyRTDWebServiceCaller.getManifestGuest(baseUrl)
        }
    }

    /**
     * The caller's login is passed as the email argument of isMyWelveraAccountGuest.
     * UnsupportedEncodingException is declared on top of CallException for Java callers.
     */
    @Throws(CallException::class, UnsupportedEncodingException::class)
    suspend fun isAMyWelveraAccount(
        baseUrl: String,
        login: String,
        gatewayWebServiceType: GatewayWebServiceType,
    ): Boolean {
        return when (gatewayWebServiceType) {
            GatewayWebServiceType.TJA -> TJAWebServiceCaller.isMyWelveraAccountGuest(baseUrl, login)
            GatewayWebServiceType.Legacy -> LegacyRTDWebServiceCaller.isMyWelveraAccountGuest(baseUrl, login)
        }
    }

    suspend fun login(
        baseUrl: String,
        login: String,
        pwd: String,
        gatewayWebServiceType: GatewayWebServiceType,
    ): Boolean {
        return when (gatewayWebServiceType) {
            GatewayWebServiceType.TJA -> TJAWebServiceCaller.login(baseUrl, login, pwd)
            GatewayWebServiceType.Legacy -> LegacyRTDWebServiceCaller.login(baseUrl, login, pwd)
        }
    }

    /**
     * Same routing as login, but forwards an idToken instead of a password.
     */
    @Throws(CallException::class)
    suspend fun loginJWT(
        baseUrl: String,
        login: String,
        idToken: String,
        gatewayWebServiceType: GatewayWebServiceType,
    ): Boolean {
        return when (gatewayWebServiceType) {
            GatewayWebServiceType.TJA -> TJAWebServiceCaller.loginJWT(baseUrl, login, idToken)
            GatewayWebServiceType.Legacy -> LegacyRTDWebServiceCaller.loginJWT(baseUrl, login, idToken)
        }
    }

    /**
     * The overload is chosen by arity: a URL plus the type goes to the guest getManifest above,
     * while login and password as well go here.
     */
    @Throws(CallException::class)
    suspend fun getManifest(
        baseUrl: String,
        login: String,
        pwd: String,
        gatewayWebServiceType: GatewayWebServiceType,
    ): Manifest? {
        return when (gatewayWebServiceType) {
            GatewayWebServiceType.TJA -> TJAWebServiceCaller.getManifest(baseUrl, login, pwd)
            GatewayWebServiceType.Legacy -> LegacyRTDWebServiceCaller.getManifest(baseUrl, login, pwd)
        }
    }

    /**
     * There are three pairing overloads: this one takes a login String, the next takes a
     * FreeDevice in the same slot, and the last takes both credentials and a FreeDevice. Kotlin
     * resolves them by the second argument's type and the argument count.
     */
    @Throws(CallException::class)
    suspend fun pairing(
        baseUrl: String,
        login: String,
        uuid: String,
        gatewayWebServiceType: GatewayWebServiceType,
    ): Boolean {
        return when (gatewayWebServiceType) {
            GatewayWebServiceType.TJA -> TJAWebServiceCaller.pairing(baseUrl, login, uuid)
            GatewayWebServiceType.Legacy -> LegacyRTDWebServiceCaller.pairing(baseUrl, login, uuid)
        }
    }

    @Throws(CallException::class)
    suspend fun pairing(
        baseUrl: String,
        freeDevice: FreeDevice,
        uuid: String,
        gatewayWebServiceType: GatewayWebServiceType,
    ): Boolean {
        return when (gatewayWebServiceType) {
            GatewayWebServiceType.TJA -> TJAWebServiceCaller.pairing(baseUrl, freeDevice, uuid)
            GatewayWebServiceType.Legacy -> LegacyRTDWebServiceCaller.pairing(baseUrl, freeDevice, uuid)
        }
    }

    @Throws(CallException::class)
    suspend fun pairing(
        baseUrl: String,
        login: String,
        password: String,
        freeDevice: FreeDevice,
        uuid: String,
        gatewayWebServiceType: GatewayWebServiceType,
    ): Boolean {
        return when (gatewayWebServiceType) {
            GatewayWebServiceType.TJA ->
                TJAWebServiceCaller.pairing(
                    baseUrl,
                    login,
                    password,
                    freeDevice,
                    uuid,
                )
            GatewayWebServiceType.Legacy ->
                LegacyRTDWebServiceCaller.pairing(
                    baseUrl,
                    login,
                    password,
                    freeDevice,
                    uuid,
                )
        }
    }

    /**
     * Guest listing of free devices; it returns whatever List the backend builds, which may be
     * empty.
     */
    @Throws(CallException::class)
    suspend fun freeDevices(
        baseUrl: String,
        gatewayWebServiceType: GatewayWebServiceType,
    ): List<FreeDevice> {
        return when (gatewayWebServiceType) {
            GatewayWebServiceType.TJA -> TJAWebServiceCaller.freeDevices(baseUrl)
            GatewayWebServiceType.Legacy -> LegacyRTDWebServiceCaller.freeDevices(baseUrl)
        }
    }

    /**
     * Login and password are forwarded untouched, so any validation of them happens in the
     * backend.
     */
    @Throws(CallException::class)
    suspend fun freeDevices(
        baseUrl: String,
        login: String,
        password: String,
        gatewayWebServiceType: GatewayWebServiceType,
    ): List<FreeDevice> {
        return when (gatewayWebServiceType) {
            GatewayWebServiceType.TJA -> TJAWebServiceCaller.freeDevices(baseUrl, login, password)
            GatewayWebServiceType.Legacy -> LegacyRTDWebServiceCaller.freeDevices(baseUrl, login, password)
        }
    }

    /**
     * defaultAnswer is forwarded unchanged; how it serves as a fallback is decided by the backend,
     * not here.
     */
    @Throws(CallException::class)
    suspend fun globalSoftwareVersion(
        baseUrl: String,
        defaultAnswer: String,
        gatewayWebServiceType: GatewayWebServiceType,
    ): String {
        return when (gatewayWebServiceType) {
            GatewayWebServiceType.TJA -> TJAWebServiceCaller.globalSoftwareVersion(baseUrl, defaultAnswer)
            GatewayWebServiceType.Legacy -> LegacyRTDWebServiceCaller.globalSoftwareVersion(baseUrl, defaultAnswer)
        }
    }

    @Throws(CallException::class)
    suspend fun globalSoftwareVersion(
        baseUrl: String,
        login: String,
        password: String,
        defaultAnswer: String,
        gatewayWebServiceType: GatewayWebServiceType,
    ): String {
        return when (gatewayWebServiceType) {
            GatewayWebServiceType.TJA ->
                TJAWebServiceCaller.globalSoftwareVersion(
                    baseUrl,
                    login,
                    password,
                    defaultAnswer,
                )
            GatewayWebServiceType.Legacy ->
                LegacyRTDWebServiceCaller.globalSoftwareVersion(
                    baseUrl,
                    login,
                    password,
                    defaultAnswer,
                )
        }
    }

    /**
     * Mirrors globalSoftwareVersion but routes to the backends' accessSoftwareVersion with the
     * same argument order.
     */
    @Throws(CallException::class)
    suspend fun accessSoftwareVersion(
        baseUrl: String,
        defaultAnswer: String,
        gatewayWebServiceType: GatewayWebServiceType,
    ): String {
        return when (gatewayWebServiceType) {
            GatewayWebServiceType.TJA -> TJAWebServiceCaller.accessSoftwareVersion(baseUrl, defaultAnswer)
            GatewayWebServiceType.Legacy -> LegacyRTDWebServiceCaller.accessSoftwareVersion(baseUrl, defaultAnswer)
        }
    }

    @Throws(CallException::class)
    suspend fun accessSoftwareVersion(
        baseUrl: String,
        login: String,
        password: String,
        defaultAnswer: String,
        gatewayWebServiceType: GatewayWebServiceType,
    ): String {
        return when (gatewayWebServiceType) {
            GatewayWebServiceType.TJA ->
                TJAWebServiceCaller.accessSoftwareVersion(
                    baseUrl,
                    login,
                    password,
                    defaultAnswer,
                )
            GatewayWebServiceType.Legacy ->
                LegacyRTDWebServiceCaller.accessSoftwareVersion(
                    baseUrl,
                    login,
                    password,
                    defaultAnswer,
                )
        }
    }

    /**
     * This needs a separate name because its parameters (String, String, GatewayWebServiceType)
     * exactly match the three-parameter globalSoftwareVersion above, so an overload would clash.
     */
    @Throws(CallException::class)
    suspend fun globalSoftwareVersionGuest(
        baseUrl: String,
        defaultAnswer: String,
        gatewayWebServiceType: GatewayWebServiceType,
    ): String {
        return when (gatewayWebServiceType) {
            GatewayWebServiceType.TJA -> TJAWebServiceCaller.globalSoftwareVersionGuest(baseUrl, defaultAnswer)
            GatewayWebServiceType.Legacy -> LegacyRTDWebServiceCaller.globalSoftwareVersionGuest(
                baseUrl,
                defaultAnswer,
            )
        }
    }

    /**
     * Named apart from accessSoftwareVersion for the same reason: the parameter lists are
     * identical.
     */
    @Throws(CallException::class)
    suspend fun accessSoftwareVersionGuest(
        baseUrl: String,
        defaultAnswer: String,
        gatewayWebServiceType: GatewayWebServiceType,
    ): String {
        return when (gatewayWebServiceType) {
            GatewayWebServiceType.TJA -> TJAWebServiceCaller.accessSoftwareVersionGuest(baseUrl, defaultAnswer)
            GatewayWebServiceType.Legacy -> LegacyRTDWebServiceCaller.accessSoftwareVersionGuest(
                baseUrl,
                defaultAnswer,
            )
        }
    }
}
