/*
 * Stores each device's login, password and cookie strings in an encrypted SharedPreferences file,
 * keying every value by the device serial number plus a fixed suffix. The singleton builds its
 * AES-256-GCM master key and the encrypted file once in init, using a Context injected by Koin, so
 * Koin must be started before the object is first touched. Every public method goes through the
 * nullable preferences handle. Writes use apply, so they are queued and written asynchronously
 * rather than committed at once.
 */
package com.meltevik.sweetdiscover.provider

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object GatewayPreferencesProvider: KoinComponent {

    //region Vars

    private val context: Context by inject()

    /**
     * Appended with no separator, so serial "ABC" gives the key "ABCcookie_pwd", while its login
     * and password keys are "ABC_login" and "ABC_pwd".
     */
    private const val COOKIE_SUFFIX_PREFERENCE_KEY = "cookie_pwd"
    private const val ENCRYPTED_PREFERENCES_FILE_NAME: String = "gatewayPreferences"
    private const val LOGIN_SUFFIX_PREFERENCE_KEY = "_login"
    private const val PASSWORD_SUFFIX_PREFERENCE_KEY = "_pwd"

    /**
     * Assigned once in init; the safe calls below treat a null handle as an empty store.
     */
    private var encryptedSharedPreferences: SharedPreferences? = null

    //endregion

    //region Init

    init {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        encryptedSharedPreferences = EncryptedSharedPreferences.create(
            context, ENCRYPTED_PREFERENCES_FILE_NAME,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    //endregion

    //region Public methods

    fun saveCredentials(serialNumber: String, login: String, password: String) {
        val loginKey = serialNumber.toLoginPreferenceKey()
        val pwdKey = serialNumber.toPasswordPreferenceKey()

        // A null handle gives a null editor and nothing is written; otherwise apply queues both
        // puts as one edit.
        with(encryptedSharedPreferences?.edit()) {
            this?.putString(loginKey, login)
            this?.putString(pwdKey, password)
            this?.apply()
        }
    }

    fun hasSavedCredentialsFor(deviceSerialNumber: String): Boolean {
        val loginKey = deviceSerialNumber.toLoginPreferenceKey()

        // Only the login key is checked, so a stored password on its own counts as no credentials.
        return encryptedSharedPreferences?.contains(loginKey) ?: false
    }

    fun getCredentialsFor(deviceSerialNumber: String): Pair<String?, String?> {

        // Either element is null when its key is absent, so callers must check both.
        return Pair(
                encryptedSharedPreferences?.getString(deviceSerialNumber.toLoginPreferenceKey(), null),
                encryptedSharedPreferences?.getString(deviceSerialNumber.toPasswordPreferenceKey(), null)
        )
    }

    fun removeCredentials(deviceSerialNumber: String) {

        with(encryptedSharedPreferences?.edit()) {
            this?.remove(deviceSerialNumber.toLoginPreferenceKey())
            this?.remove(deviceSerialNumber.toPasswordPreferenceKey())
            this?.apply()
        }
    }

    fun saveCookie(serialNumber: String, cookie: String) {
        val cookieKey = serialNumber.toCookiePreferenceKey()

        // An existing cookie under the same serial is overwritten.
        with(encryptedSharedPreferences?.edit()) {
            this?.putString(cookieKey, cookie)
            this?.apply()
        }
    }

    fun hasSavedCookieFor(deviceSerialNumber: String): Boolean {
        val cookieKey = deviceSerialNumber.toCookiePreferenceKey()

        return encryptedSharedPreferences?.contains(cookieKey) ?: false
    }

    fun getCookieFor(deviceSerialNumber: String): String? {
        return encryptedSharedPreferences?.getString(deviceSerialNumber.toCookiePreferenceKey(), null)
    }

    fun removeCookie(deviceSerialNumber: String) {

        with(encryptedSharedPreferences?.edit()) {
            this?.remove(deviceSerialNumber.toCookiePreferenceKey())
            this?.apply()
        }
    }

    //endregion

    //region Private methods

    private fun String.toPasswordPreferenceKey(): String {
        return this + PASSWORD_SUFFIX_PREFERENCE_KEY
    }

    private fun String.toLoginPreferenceKey(): String {
        return this + LOGIN_SUFFIX_PREFERENCE_KEY
    }

    private fun String.toCookiePreferenceKey(): String {
        return this + COOKIE_SUFFIX_PREFERENCE_KEY
    }

    //endregion
}
