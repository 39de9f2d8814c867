/*
 * Holds one optional software version string, read from and written to JSON under the key
 * softwareversion.
 */
package com.meltevik.sweetdiscover.bo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class GlobalSoftwareVersion(@Json(name="softwareversion")val softwareVersion: String? = null): Serializable {
}
