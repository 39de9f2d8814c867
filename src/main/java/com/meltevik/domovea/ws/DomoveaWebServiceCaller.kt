/*
 * Builds a single Retrofit client on first use of the object, from values set beforehand on
 * DomoveaWebServiceCallerConfigurator, and wraps DomoveaWebService in suspend calls. Each request
 * goes through HttpInterceptor, which adds the token and subscription key, and then through the
 * logging interceptor. On a 401, OkHttp calls TokenAuthenticator, which refreshes the token
 * through the provider and retries once. The wrappers turn any non-2xx status into a CallException
 * that carries the HTTP code.
 */
package com.meltevik.domovea.ws

import android.net.Uri

import com.meltevik.domovea.bo.AuthorizationGroupAdapter
import com.meltevik.domovea.bo.Installation
import com.meltevik.domovea.bo.Invitation
import com.meltevik.domovea.error.CallException
import com.squareup.moshi.Moshi

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.runBlocking

import okhttp3.Authenticator
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Route
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

import timber.log.Timber

object DomoveaWebServiceCaller {

  enum class DomoveaEnvironnement(val url: String) {
    Qa("https://api-qa.service.example"),
    Preprod("https://api-preprod.service.example"),
    Prod("https://api.service.example")
  }

  enum class AppFilter(val value: String) {
    Domovea("domovea"),
    Access("access")
  }

  interface DomoveaJWTTokenProvider {
    fun accessToken(): String

    suspend fun refreshAccessToken()
  }

  enum class DomoveaBuildConfig {
    Debug, Release
  }

  object DomoveaWebServiceCallerConfigurator {
    var environnement: DomoveaEnvironnement? = null

    var buildConfig: DomoveaBuildConfig? = null

    var subscriptionKey: String? = null

    var domoveaJWTTokenProvider: DomoveaJWTTokenProvider? = null
  }

  internal var domoveaWebService: DomoveaWebService

  /**
   * This runs once, on first access to this object. Setting configurator fields does not trigger
   * it, so they must be set before then, or requireNotNull throws IllegalArgumentException. A
   * later change to environnement or buildConfig does not rebuild the client. The key and the
   * provider are read on each request instead.
   */
  init {
    // Check if all param are configured.
    requireNotNull(DomoveaWebServiceCallerConfigurator.environnement) {
      "The environment cannot be null "
    }
    requireNotNull(DomoveaWebServiceCallerConfigurator.buildConfig) {
      "The build config cannot be null"
    }
    requireNotNull(DomoveaWebServiceCallerConfigurator.subscriptionKey) {
      "The subscription key cannot be null"
    }

    val httpLoggingInterceptor = HttpLoggingInterceptor()
    // Full request and response bodies are logged only for Debug builds. Release builds log
    // nothing.
    httpLoggingInterceptor.level =
      if (DomoveaWebServiceCallerConfigurator.buildConfig == DomoveaBuildConfig.Debug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
    // Keep the credentials out of the logs
    httpLoggingInterceptor.redactHeader("Authorization")
    httpLoggingInterceptor.redactHeader("Ocp-Apim-Subscription-Key")

    // HttpInterceptor is an application interceptor and runs before the network logging
    // interceptor, so the headers it adds appear in the logs, redacted.
    val client: OkHttpClient = OkHttpClient.Builder()
      // add the logging interceptor
      .addNetworkInterceptor(httpLoggingInterceptor)
      // Add the http interceptor to add the required headers to each call (token & Subscription Key)
      .addInterceptor(HttpInterceptor())
      // Add the token interceptor in case of 401 errors.
      .authenticator(TokenAuthenticator())
      .readTimeout(10, TimeUnit.SECONDS)
      .connectTimeout(10, TimeUnit.SECONDS)
      .build()

    val moshi: Moshi = Moshi.Builder()
      .add(AuthorizationGroupAdapter())
      .build()

    domoveaWebService = Retrofit.Builder().apply {
      baseUrl(DomoveaWebServiceCallerConfigurator.environnement?.url ?: "")
      addConverterFactory(MoshiConverterFactory.create(moshi))
      client(client)
    }.build().create(DomoveaWebService::class.java)
  }

  /**
   * A null filter sends no userAppFilter, while AppFilter.Access sends userAppFilter=access. The
   * body can still be null on a successful response.
   */
  suspend fun installations(appFilter: AppFilter? = null): List<Installation>? {
    val response = domoveaWebService.installations(appFilter?.value)
    checkResponseCode(response)
    return response.body()
  }

  suspend fun invitations(appFilter: AppFilter? = null): List<Invitation>? {
    val response = domoveaWebService.invitations(appFilter?.value)
    checkResponseCode(response)
    return response.body()
  }

  /**
   * An empty JSON object is sent as the body. The method either returns true or throws
   * CallException, and it never returns false.
   */
  suspend fun acceptInvitation(activationCode: String): Boolean {
    val requestBody = "{}".toRequestBody("application/json".toMediaType())
    val response = domoveaWebService.acceptInvitation(activationCode, requestBody)
    checkResponseCode(response)
    return true
  }

  suspend fun acceptInvitation(invitation: Invitation): Boolean {
    val requestBody = "{}".toRequestBody("application/json".toMediaType())
    val installationId = invitation.installationId?.toString() ?: ""
    val email = Uri.encode(invitation.email ?: "")
    val response = domoveaWebService.acceptInvitation(installationId, email, requestBody)
    checkResponseCode(response)
    return true
  }

  // region Internal methods

  fun checkResponseCode(response: Response<*>) {
    // isSuccessful covers 200 to 299. A 404, for example, throws CallException with code 404.
    if (!response.isSuccessful) {
      throw CallException("The response body has an error", response.code())
    }
  }

  // endregion

  class TokenAuthenticator : Authenticator {
    /**
     * OkHttp calls this on a 401. Returning a request retries it. Returning null hands the 401
     * back, and checkResponseCode then throws CallException with code 401.
     */
    override fun authenticate(route: Route?, response: okhttp3.Response): Request? = refreshToken(response)

    @Synchronized
    fun refreshToken(response: okhttp3.Response): Request? = response.let {
      Timber.d("The request receive a 401 response from the server.")
      // The retried request carries "Refresh-Token: done". If it also gets a 401, the else branch
      // returns null, so there is at most one refresh and retry per call.
      if (it.request.header("Refresh-Token") == null) {
        Timber.d("The refresh-token header is not present. Refreshing the token")
        runBlocking {
          DomoveaWebServiceCallerConfigurator.domoveaJWTTokenProvider?.refreshAccessToken()
        }
        return it.request.newBuilder().apply {
          // header replaces the Authorization value of the failed request with the refreshed
          // token.
          header("Authorization", "bearer ${DomoveaWebServiceCallerConfigurator.domoveaJWTTokenProvider?.accessToken()}")
          header("Refresh-Token", "done")
        }.build()
      } else {
        Timber.d("The refresh-token header is already present. Aborting the request.")
        return null // If the header is already present, avoid looping
      }
    }
  }
}
