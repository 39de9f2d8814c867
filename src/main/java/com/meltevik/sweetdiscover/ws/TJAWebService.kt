package com.meltevik.sweetdiscover.ws

import com.meltevik.sweetdiscover.bo.AccessSoftwareVersion
import com.meltevik.sweetdiscover.bo.FreeDevice
import com.meltevik.sweetdiscover.bo.GlobalSoftwareVersion
import com.meltevik.sweetdiscover.bo.Manifest
import com.meltevik.sweetdiscover.bo.Pairing
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Interface to use the Retrofit library on the TJA gateway.
 */
@JvmSuppressWildcards
internal interface TJAWebService {
    /**
     * GET the manifest of the gateway.
     *
     * @param baseUrl the url of the call
     * @param basicAuth the Authorization header
     */
    @GET
    suspend fun getManifest(@Url baseUrl: String, @Header("Authorization") basicAuth: String): Response<Manifest>

    /**
     * GET the manifest of the gateway as a guest.
     *
     * @param baseUrl the url of the call
     */
    @GET
    suspend fun getManifestGuest(@Url baseUrl: String, @Header("Authorization") basicAuth: String): Response<Manifest>

    /**
     * GET the manifest of the gateway without an explicit Authorization header.
     *
     * @param baseUrl the url of the call
     */
    @GET
    suspend fun getManifestJWT(@Url baseUrl: String): Response<Manifest>

    /**
     * POST the login/pass to the gateway.
     *
     * @param baseUrl the url of the call
     * @param login the login
     * @param password the password
     * @param referer the referer
     * @param r true by default
     */
    @FormUrlEncoded
    @POST
    suspend fun login(
        @Url baseUrl: String,
        @Header("Authorization") basicToken: String,
        @Field("u") login: String,
        @Field("p") password: String,
        @Field("referer") referer: String,
        @Field("r") r: Boolean = true
    ): Response<Unit>

    /**
     * Same form as login, but the ID token goes in the "p" field in place of the password. There
     * is no Authorization parameter, so any token must come from the client. "r" defaults to true
     * and is always posted.
     */
    @FormUrlEncoded
    @POST
    suspend fun loginJWT(
        @Url baseUrl: String,
        @Field("u") login: String,
        @Field("p") idToken: String,
        @Field("referer") referer: String,
        @Field("r") r: Boolean = true
    ): Response<Unit>

    /**
     * POST the pairing entry to the gateway.
     *
     * @param baseUrl the url of the call
     * @param pairing @see [Pairing]
     */
    @POST
    suspend fun pairing(
        @Url baseUrl: String,
        @Body pairing: Pairing,
        @Header("Authorization") basicToken: String? = null,
    ): Response<Unit>

    /**
     * GET the free devices.
     *
     * @param baseUrl the url of the call
     */
    @GET
    suspend fun freeDevices(@Url baseUrl: String, @Header("Authorization") basicToken: String? = null): Response<List<FreeDevice>>

    /**
     * GET the access software version.
     *
     * @param baseUrl the url of the call
     */
    @GET
    suspend fun accessSoftwareVersion(@Url baseUrl: String, @Header("Authorization") basicToken: String? = null): Response<AccessSoftwareVersion>

    /**
     * Unlike accessSoftwareVersion, the header is required. In the optional variants a null value
     * makes Retrofit omit the header, while this guest call always sends one.
     */
    @GET
    suspend fun accessSoftwareVersionGuest(@Url baseUrl: String, @Header("Authorization") basicAuth: String): Response<AccessSoftwareVersion>

    /**
     * GET the global software version.
     *
     * @param baseUrl the url of the call
     */
    @GET
    suspend fun globalSoftwareVersion(@Url baseUrl: String, @Header("Authorization") basicToken: String? = null): Response<GlobalSoftwareVersion>

    /**
     * GET the global software version as a guest.
     *
     * @param baseUrl the url of the call
     */
    @GET
    suspend fun globalSoftwareVersionGuest(@Url baseUrl: String, @Header("Authorization") basicToken: String): Response<GlobalSoftwareVersion>

    /**
     * Whether the account is a cloud user, decoded directly from the response body as a Boolean.
     * The Authorization header is always sent.
     */
    @GET
    suspend fun isCloudUser(@Url baseUrl: String, @Header("Authorization") basicToken: String): Response<Boolean>
}
