/*
 * Holds an optional software version read from the JSON field softwareVersion, null when the field
 * is absent.
 */
package com.meltevik.sweetdiscover.bo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class AccessSoftwareVersion (
    @Json(name = "softwareVersion") val softwareVersion: String? = null
) : Serializable
