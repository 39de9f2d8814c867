/*
 * Parses the sign-in settings from a raw JSON resource whose id is set by init. Construction reads
 * the whole resource into a JSONObject and fills every property from it. The companion caches one
 * instance, built on the application context, until init is called again.
 */
package com.meltevik.sweetmyhager

import android.content.Context
import android.net.Uri
import net.openid.appauth.connectivity.ConnectionBuilder
import net.openid.appauth.connectivity.DefaultConnectionBuilder
import org.json.JSONObject

/**
 * The sign-in settings, read from the raw JSON resource given to init() (raw/auth_config).
 */
class SweetMyWelveraConfiguration private constructor(context: Context, rawResId: Int) {

    private val json = JSONObject(context.resources.openRawResource(rawResId).bufferedReader().use { it.readText() })

    val clientId: String? = optional("client_id")
    val scope: String? = optional("authorization_scope")
    /**
     * getString throws JSONException when the key is absent, so construction fails without both
     * redirect URIs.
     */
    val redirectUri: Uri = Uri.parse(json.getString("redirect_uri"))
    val endSessionRedirectUri: Uri = Uri.parse(json.getString("end_session_redirect_uri"))
    val discoveryUri: Uri? = optional("discovery_uri")?.let { Uri.parse(it) }
    val audience: String? = optional("audience")
    val acrValues: String? = optional("acr_values")
    val uiLocales: String? = optional("ui_locales")

    val connectionBuilder: ConnectionBuilder = DefaultConnectionBuilder.INSTANCE

    /**
     * optString gives an empty string for an absent key, so absent and empty values both become
     * null.
     */
    private fun optional(key: String): String? = json.optString(key).takeIf { it.isNotEmpty() }

    companion object {
        private var rawResId = 0
        private var instance: SweetMyWelveraConfiguration? = null

        fun init(rawResId: Int) {
            this.rawResId = rawResId
            // Dropping the cached instance makes the next getInstance reparse with the new
            // resource id.
            instance = null
        }

        @Synchronized
        fun getInstance(context: Context): SweetMyWelveraConfiguration =
            instance ?: SweetMyWelveraConfiguration(context.applicationContext, rawResId).also { instance = it }
    }
}
