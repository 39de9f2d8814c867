/*
 * Declares the suspending gateway calls: liveness, manifest, account lookup, password or JWT
 * login, pairing, free-device listing and software-version queries. Methods ending in Guest take
 * only the base URL, while same-named overloads add a login and password or a FreeDevice. @Throws
 * makes CallException a checked exception for Java callers; isAliveGuest and login declare none.
 */
package com.meltevik.sweetdiscover.ws

import com.meltevik.sweetdiscover.bo.FreeDevice
import com.meltevik.sweetdiscover.bo.Manifest
import com.meltevik.sweetdiscover.error.CallException
import java.io.UnsupportedEncodingException

interface GatewayWebService {
    suspend fun isAliveGuest(baseUrl: String): Boolean

    @Throws(CallException::class)
    suspend fun getManifestGuest(baseUrl: String): Manifest?

    @Throws(CallException::class, UnsupportedEncodingException::class)
    suspend fun isMyWelveraAccountGuest(
        baseUrl: String,
        email: String,
    ): Boolean

    suspend fun login(
        baseUrl: String,
        login: String,
        pwd: String,
    ): Boolean

    @Throws(CallException::class)
    suspend fun loginJWT(
        baseUrl: String,
        login: String,
        idToken: String,
    ): Boolean

    @Throws(CallException::class)
    suspend fun getManifest(
        baseUrl: String,
        login: String,
        pwd: String,
    ): Manifest?

    @Throws(CallException::class)
    suspend fun pairing(
        baseUrl: String,
        login: String,
        uuid: String,
    ): Boolean

    /**
     * The pairing overloads differ by the second parameter's type, a String login versus a
     * FreeDevice, and the five-parameter form adds login and password.
     */
    @Throws(CallException::class)
    suspend fun pairing(
        baseUrl: String,
        freeDevice: FreeDevice,
        uuid: String,
    ): Boolean

    @Throws(CallException::class)
    suspend fun pairing(
        baseUrl: String,
        login: String,
        password: String,
        freeDevice: FreeDevice,
        uuid: String,
    ): Boolean

    @Throws(CallException::class)
    suspend fun freeDevices(baseUrl: String): List<FreeDevice>

    @Throws(CallException::class)
    suspend fun freeDevices(
        baseUrl: String,
        login: String,
        password: String,
    ): List<FreeDevice>

    /**
     * The two overloads differ only in arity, two versus four parameters, so a new String-only
     * overload of either arity would clash with them.
     */
    @Throws(CallException::class)
    suspend fun globalSoftwareVersion(
        baseUrl: String,
        defaultAnswer: String,
    ): String

    @Throws(CallException::class)
    suspend fun globalSoftwareVersion(
        baseUrl: String,
        login: String,
        password: String,
        defaultAnswer: String,
    ): String

    @Throws(CallException::class)
    suspend fun accessSoftwareVersion(
        baseUrl: String,
        defaultAnswer: String,
    ): String

    @Throws(CallException::class)
    suspend fun accessSoftwareVersion(
        baseUrl: String,
        login: String,
        password: String,
        defaultAnswer: String,
    ): String

    /**
     * Guest variants need their own names because their parameters match the two-parameter
     * overloads above exactly.
     */
    @Throws(CallException::class)
    suspend fun globalSoftwareVersionGuest(
        baseUrl: String,
        defaultAnswer: String,
    ): String

    @Throws(CallException::class)
    suspend fun accessSoftwareVersionGuest(
        baseUrl: String,
        defaultAnswer: String,
    ): String
}
