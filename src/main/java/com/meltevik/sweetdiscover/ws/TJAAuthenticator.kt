/*
 * Handles 401 answers from OkHttp by refreshing the JWT once and retrying the request with the new
 * bearer token. The retried request is tagged with a Refresh-Token header. A second 401 on that
 * request returns null, which makes OkHttp give the 401 to the caller instead of looping.
 */
package com.meltevik.sweetdiscover.ws

import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import timber.log.Timber

internal class TJAAuthenticator : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        return refreshToken(response)
    }

    /**
     * Only one thread refreshes at a time, and runBlocking holds the OkHttp thread until the
     * refresh finishes.
     */
    @Synchronized
    fun refreshToken(response: Response): Request? {
        Timber.d("The request receive a 401 response from the server.")
        return if (response.request.header("Refresh-Token") == null) {
            Timber.d("The refresh-token header is not present. Refreshing the token")

            runBlocking {
                // When no provider is set, the refresh is skipped but the retry still happens,
                // carrying "bearer null".
                val gatewayJWTTokenProvider = GatewayWebServiceCaller.GatewayaWebServiceCallerConfigurator.gatewayJWTTokenProvider ?: return@runBlocking
                gatewayJWTTokenProvider.refreshAccessToken()
            }

            response.request.newBuilder()
                .header("Authorization", "bearer ${GatewayWebServiceCaller.GatewayaWebServiceCallerConfigurator.gatewayJWTTokenProvider?.accessToken()}")
                .header("Refresh-Token", "done")
                .build()
        } else {
            Timber.d("The refresh-token header is already present. Aborting the request.")
            null
        }
    }
}
