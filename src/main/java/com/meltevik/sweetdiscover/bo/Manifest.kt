/*
 * Describes one manifest record as it appears in JSON under short keys such as fw, sn and mac.
 * Nine fields are nullable and default to null, while remote and macAddress have no default and
 * must be supplied.
 */
package com.meltevik.sweetdiscover.bo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Manifest(
    @Json(name = "app")val app: String? = null,
    @Json(name = "fw")val firmware: String? = null,
    @Json(name = "ref")val reference: String? = null,
    @Json(name = "application")val application: String? = null,
    @Json(name = "auth")val auth: String? = null,
    @Json(name = "host")val hostname: String? = null,
    @Json(name = "man")val manufacturer: String? = null,
    @Json(name = "sn")val serialNumber: String? = null,
    @Json(name = "addr")val ipAddress: String? = null,
    @Json(name = "remote")val remote: String,
    @Json(name = "mac")val macAddress: String
): Serializable {
}
