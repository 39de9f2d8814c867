/*
 * Holds one pairing record whose id, uid and description are all optional; it is Java-serializable
 * and read and written as JSON through Moshi.
 */
package com.meltevik.sweetdiscover.bo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Pairing(
    @Json(name = "id")          val id: Int? = null,
    @Json(name = "uid")         val uid: String? = null,
    @Json(name = "description") val description: String? = null
): Serializable
