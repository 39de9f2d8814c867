/*
 * Moshi adapter mapping each authorization group to its string value and back; unknown strings
 * decode to UNDEFINED instead of failing.
 */
package com.meltevik.domovea.bo

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class AuthorizationGroupAdapter {
    @ToJson
    fun toJson(authorizationGroup: Installation.AuthorizationGroup): String {
        return authorizationGroup.value
    }

    @FromJson
    fun fromJson(string: String): Installation.AuthorizationGroup {
        return Installation.AuthorizationGroup.values().find{ it.value == string } ?: Installation.AuthorizationGroup.UNDEFINED
    }
}
