/*
 * Declares the Retrofit endpoints for listing installations and invitations and for accepting an
 * invitation. DomoveaWebServiceCaller builds the implementation, then checks each Response status
 * and unwraps the body. Every path is relative to the environment base URL and starts with
 * API_PREFIX. The email path segment is marked encoded, so Retrofit sends it exactly as given, and
 * the caller percent-encodes it first.
 */
package com.meltevik.domovea.ws

import com.meltevik.domovea.bo.Installation
import com.meltevik.domovea.bo.Invitation

import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface DomoveaWebService {

  companion object {
    /**
     * It must be a compile-time const so that it can be used inside the annotation path strings
     * below.
     */
    const val API_PREFIX = "iot/domovea/v1"
  }

  /**
   * When userAppFilter is null, Retrofit leaves the query parameter out, so the server receives an
   * unfiltered request.
   */
  @GET("$API_PREFIX/installations")
  suspend fun installations(
    @Query("userAppFilter") userAppFilter: String?,
  ): Response<List<Installation>>

  @GET("$API_PREFIX/invitations")
  suspend fun invitations(
    @Query("userAppFilter") userAppFilter: String?,
  ): Response<List<Invitation>>

  /**
   * Accept the invitation using the activation code.
   */
  @POST("$API_PREFIX/invitations/operators/accept/{activationCode}")
  suspend fun acceptInvitation(
    @Path("activationCode") activationCode: String,
    @Body body: RequestBody
  ): Response<Unit>

  /**
   * Accept the invitation using the installationId and the user email.
   */
  @POST("$API_PREFIX/installations/{id}/invitations/{email}/operators/accept")
  suspend fun acceptInvitation(
    @Path("id") id: String,
    @Path(value = "email", encoded = true) email: String,
    @Body body: RequestBody
  ): Response<Unit>

}
