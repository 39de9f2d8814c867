/*
 * Adds "Bearer <access token>" to every request that has no Authorization header or an empty one,
 * and passes other requests through unchanged. When no token provider is configured, the header
 * text becomes "Bearer null".
 */
package com.meltevik.sweetdiscover.ws

import okhttp3.Interceptor
import okhttp3.Response

internal class TJAHeadersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(
            if (chain.request().header("Authorization").isNullOrEmpty()) {
                // Add the bearer access token when no Authorization header is set
                chain.request().newBuilder().addHeader("Authorization", "Bearer ${GatewayWebServiceCaller.GatewayaWebServiceCallerConfigurator.gatewayJWTTokenProvider?.accessToken()}").build()
            } else {
                chain.request().newBuilder().build()
            }
        )
    }
}
