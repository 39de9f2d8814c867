/*
 * Holds one AuthState per process, cached in memory and mirrored as JSON in private shared
 * preferences. Reads go through current, which loads lazily. Each update mutates the cached state
 * and passes it to replace, which persists it. All members are synchronized on the manager, and
 * getInstance hands out one manager built on the application context.
 */
package com.meltevik.sweetmyhager

import android.content.Context
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.TokenResponse
import org.json.JSONException
import timber.log.Timber

/**
 * Keeps the current AuthState in memory and in shared preferences, so the session survives a
 * restart.
 */
class SweetMyWelveraAuthStateManager private constructor(context: Context) {

    private val prefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE)
    private var currentState: AuthState? = null

    @get:Synchronized
    val current: AuthState
        get() = currentState ?: readState().also { currentState = it }

    @Synchronized
    fun replace(state: AuthState): AuthState {
        // apply writes to disk asynchronously, while the in-memory copy is set at once.
        prefs.edit().putString(KEY_STATE, state.jsonSerializeString()).apply()
        currentState = state
        return state
    }

    @Synchronized
    fun updateAfterAuthorization(response: AuthorizationResponse?, ex: AuthorizationException?): AuthState =
        current.apply { update(response, ex) }.let { replace(it) }

    @Synchronized
    fun updateAfterTokenResponse(response: TokenResponse?, ex: AuthorizationException?): AuthState =
        current.apply { update(response, ex) }.let { replace(it) }

    private fun readState(): AuthState {
        // A missing entry yields a fresh AuthState, and so does unparseable JSON in the catch
        // below.
        val stored = prefs.getString(KEY_STATE, null) ?: return AuthState()
        return try {
            AuthState.jsonDeserialize(stored)
        } catch (e: JSONException) {
            Timber.w(e, "Failed to deserialize the stored auth state, discarding it")
            AuthState()
        }
    }

    companion object {
        private const val STORE_NAME = "SweetMyWelveraAuthState"
        private const val KEY_STATE = "state"
        private var instance: SweetMyWelveraAuthStateManager? = null

        @Synchronized
        fun getInstance(context: Context): SweetMyWelveraAuthStateManager =
            instance ?: SweetMyWelveraAuthStateManager(context.applicationContext).also { instance = it }
    }
}
