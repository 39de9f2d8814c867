/*
 * Retrofit interface for the legacy gateway: @Url makes each call take a full URL, and
 * Response<Unit> exposes only the status and headers, with no parsed body.
 */
package com.meltevik.sweetdiscover.ws

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

internal interface LegacyRTDWebService {
    @GET
    suspend fun isAlive(@Url baseUrl: String): Response<Unit>

    @POST
    suspend fun login(
        @Url baseUrl: String,
        @Query("u") login: String,
        @Query("p") password: String,
    ): Response<Unit>

    @GET
    suspend fun pairing(
        @Url baseUrl: String,
        @Query("sipid") login: String,
        @Query("uuid") uuid: String,
    ): Response<Unit>
}
