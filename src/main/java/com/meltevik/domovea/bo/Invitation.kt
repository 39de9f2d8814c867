/*
 * Holds invitation data, every property nullable and defaulting to null, mapped to JSON under the
 * names in its @Json annotations and implementing java.io.Serializable for Java serialization.
 */
package com.meltevik.domovea.bo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Invitation(
    @Json(name = "installationId") val installationId: Int? = null,
    @Json(name = "installationName") val installationName: String? = null,
    @Json(name = "expirationDate") val expirationDate: String? = null,
    @Json(name = "email") val email: String? = null,
    @Json(name = "installationLocalisation") val installationLocalisation: String? = null
) : Serializable
