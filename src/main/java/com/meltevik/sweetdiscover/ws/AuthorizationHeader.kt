/*
 * Builds an HTTP Basic authorization value: "Basic " followed by the Base64 of "login:pwd",
 * encoded as ISO-8859-1 bytes.
 */
package com.meltevik.sweetdiscover.ws

import okio.ByteString.Companion.encode
import java.nio.charset.StandardCharsets

internal object AuthorizationHeader {

    fun computeHeader(
        login: String,
        pwd: String,
    ): String {
        return "Basic " + "$login:$pwd".encode(StandardCharsets.ISO_8859_1).base64()
    }
}
