/*
 * Holds an optional numeric id, a name and a description from a JSON object; each is null when its
 * field is absent.
 */
package com.meltevik.sweetdiscover.bo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class FreeDevice (
    @Json(name = "id") val id: Int? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "description") val description: String? = null
) : Serializable
