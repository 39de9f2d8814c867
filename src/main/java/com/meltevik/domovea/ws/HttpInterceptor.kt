/*
 * Adds the bearer token and the subscription key to every request. It reads both from
 * DomoveaWebServiceCallerConfigurator at call time, so later changes apply to new requests.
 */
package com.meltevik.domovea.ws

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HttpInterceptor : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    val request: Request.Builder = chain.request().newBuilder()
    request.addHeader("Authorization", "bearer ${DomoveaWebServiceCaller.DomoveaWebServiceCallerConfigurator.domoveaJWTTokenProvider?.accessToken()}")
    request.addHeader("Ocp-Apim-Subscription-Key", DomoveaWebServiceCaller.DomoveaWebServiceCallerConfigurator.subscriptionKey ?: "")

    return chain.proceed(request.build())
  }
  
}
