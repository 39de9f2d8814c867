package com.welvera.doorphone.ws

import com.meltevik.sweetdiscover.provider.GatewayPreferencesProvider
import com.meltevik.sweetdiscover.ws.GatewayWebServiceCaller

import java.io.IOException
import java.nio.charset.StandardCharsets

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import okio.ByteString.Companion.encode

import timber.log.Timber

/**
 * This class intercepts every requests to add
 * the correct authorization header using credentials
 * loaded from [GatewayPreferencesProvider]
 */
class ElcomTJAHeadersInterceptor : Interceptor {

    companion object {

        /**
         * Serial number header name
         */
        const val SERIAL_NUMBER_HEADER = "Serial-Number"

    }

    /**
     * Adds the authorization header to the request using the following priority:
     *   - If credentials found using the serial number matching the `Serial-Number` header -> Basic Auth
     *   - Else, if no `Authorization` header is present -> Bearer token from the JWT token provider
     *   - Else no header is added
     *
     * @param chain interceptor chain
     * @return response
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val serialNumber = chain.request().header(SERIAL_NUMBER_HEADER)
        val authHeader = chain.request().header("Authorization")
        Timber.d("The $SERIAL_NUMBER_HEADER header has the value '$serialNumber'")

        // Only the exact value "true" clears stored credentials for this serial before the lookup;
        // a missing serial skips this.
        if (chain.request().header("forcemyhager") == "true")
        {
            // Forcer un "renouvellement" des paramètres de connexion avant envoi
            serialNumber?.let {
                GatewayPreferencesProvider.removeCredentials(it)
            }
        }

        // Try to find the credentials in android shared preferences
        val credentials = try {
            // A missing Serial-Number header still performs a lookup instead of skipping it.
            GatewayPreferencesProvider.getCredentialsFor(serialNumber ?: "")
        } catch (e: Error) {
            Timber.e(e, "Failed to retrieve credentials for '$serialNumber'")
            // A failed lookup is logged and treated as no credentials, so the request still
            // proceeds through the fallback branches.
            Pair(null, null)
        }

        // If credentials has been found against the serial number
        val request = if (credentials.first != null && credentials.second != null) {
            chain.request().newBuilder()
                .addHeader("Authorization", computeHeader(credentials.first!!, credentials.second!!))
                .build()
            // If no authorization header exists yet
        } else if (authHeader.isNullOrEmpty()) {
            chain.request().newBuilder()
                .addHeader("Authorization", "Bearer ${GatewayWebServiceCaller.GatewayaWebServiceCallerConfigurator.gatewayJWTTokenProvider?.accessToken()}")
                .build()
        } else {
            chain.request().newBuilder().build()
        }

        return chain.proceed(request)
    }

    /**
     * Compute the authorization header value from login and pwd
     *
     * @param login
     * @param pwd
     * @return header value
     */
    private fun computeHeader(login: String, pwd: String) =
        "Basic " + "$login:$pwd".encode(StandardCharsets.ISO_8859_1).base64()
}
