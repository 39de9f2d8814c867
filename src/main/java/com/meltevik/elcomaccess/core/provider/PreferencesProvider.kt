package com.meltevik.elcomaccess.core.provider

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object PreferencesProvider : KoinComponent {
    private val context by inject<Context>()

    /**
     * Nullable, so while it is null every read returns its default and every write is skipped.
     */
    private var sharedPreferences: SharedPreferences? = null

    private const val SHOULD_LOG_WITH_NEW_API_PREFERENCES_KEY = "shouldLogWithNewApiPreferencesKey"
    private const val APP_LAUNCH_WITHOUT_NOTIFICATION_NUMBER_KEY = "appLaunchWithoutNotificationNumberKey"
    private const val NOTIFICATION_PERMISSION_REFUSED_KEY = "notificationPermissionRefusedKey"

    /**
     * Runs on first access of the object and resolves the injected Context then, so Koin must
     * already be started.
     */
    init {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    }

    fun shouldLogWithNewAPI(): Boolean {
        // False until setShouldLogWithNewAPI runs; nothing here sets it back to false.
        return sharedPreferences?.getBoolean(SHOULD_LOG_WITH_NEW_API_PREFERENCES_KEY, false) ?: false
    }

    fun setShouldLogWithNewAPI() {
        // The KTX edit uses apply: later reads see the value at once, but the disk write is
        // asynchronous.
        sharedPreferences?.edit {
            putBoolean(SHOULD_LOG_WITH_NEW_API_PREFERENCES_KEY, true)
        }
    }

    /**
     * Retrieves the number of time where the user launches the application without notification activated.
     */
    fun getAppLaunchWithoutNotificationNumber(): Int {
        // 0 when no count has been stored yet.
        return sharedPreferences?.getInt(APP_LAUNCH_WITHOUT_NOTIFICATION_NUMBER_KEY, 0) ?: 0
    }

    /**
     * Sets the number of time where the user launches the application without notification activated.
     */
    fun setAppLaunchWithoutNotification(launchNumber: Int) {
        // Stores the count as given, so the caller must increment it, e.g. read 2 and then store
        // 3.
        sharedPreferences?.edit {
            putInt(APP_LAUNCH_WITHOUT_NOTIFICATION_NUMBER_KEY, launchNumber)
        }
    }

    /**
     * To signal that user refused notification.
     */
    fun setNotificationRefusedFlag(isRefused: Boolean = true) {
        sharedPreferences?.edit {
            putBoolean(NOTIFICATION_PERMISSION_REFUSED_KEY, isRefused)
        }
    }

    /**
     * Returns true if notification has been refused.
     */
    fun isNotificationPermissionRefused(): Boolean {
        return sharedPreferences?.getBoolean(NOTIFICATION_PERMISSION_REFUSED_KEY, false) ?: false
    }
}
