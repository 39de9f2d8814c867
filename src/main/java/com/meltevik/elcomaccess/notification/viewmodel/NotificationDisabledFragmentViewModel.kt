/*
 * Backs the notification-disabled screen without loading any data; its one action stores the ON
 * state under the "notification" key in SettingsManager when the user taps enable.
 */
package com.meltevik.elcomaccess.notification.viewmodel

import android.app.Application

import androidx.lifecycle.SavedStateHandle

import com.welvera.settings.BinarySettingsProperty
import com.welvera.settings.SettingsManager
import com.meltevik.sweetpotato.lifecycle.SweetViewModel

class NotificationDisabledFragmentViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : SweetViewModel(application, savedStateHandle) {

    override suspend fun computeViewModel() {
        // Nothing to do, here
    }

    /**
     * Called before the permission check, so the setting is stored as ON even if the user later
     * denies the permission.
     */
    fun onActivateNotifications() {
        SettingsManager.getInstance()
            .setSettingIntValue("notification", BinarySettingsProperty.ON.state)
    }
}
