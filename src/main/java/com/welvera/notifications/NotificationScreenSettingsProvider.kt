package com.welvera.notifications

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.welvera.settings.BinarySettingsProperty
import com.welvera.settings.SettingsManager
import com.meltevik.elcomaccess.core.provider.PreferencesProvider

object NotificationScreenSettingsProvider {
    private const val NOTIFICATION_SCREEN_FREQUENCY = 5

    fun shouldShowNotificationScreen(context: Context): Boolean {
        // Notifications count as on only when the app setting is ON and the system also allows
        // notifications.
        val notificationsOn = (SettingsManager.getInstance().getSettingIntValue("notification") == BinarySettingsProperty.ON.state
                    && NotificationManagerCompat.from(context).areNotificationsEnabled()
                )
        val launchCount = PreferencesProvider.getAppLaunchWithoutNotificationNumber()
        // Show the screen every NOTIFICATION_SCREEN_FREQUENCY launches while notifications are off
        val showScreen = launchCount % NOTIFICATION_SCREEN_FREQUENCY == 0 && !notificationsOn
        // The counter advances on every launch where notifications are off, whether or not the
        // screen shows. For example, counts 1 to 4 each step up, and a count of 5 meets 5 % 5 == 0.
        if (!notificationsOn) {
            PreferencesProvider.setAppLaunchWithoutNotification(launchCount + 1)
        }
        return showScreen
    }
}
