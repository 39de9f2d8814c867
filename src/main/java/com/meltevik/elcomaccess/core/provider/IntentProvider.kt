package com.meltevik.elcomaccess.core.provider

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Being a KoinComponent, the object resolves the injected Context lazily, and the nested
 * IntentActivity objects read it when they build their intents.
 */
object IntentProvider : KoinComponent {
    private val context by inject<Context>()

    fun getApplicationNotificationSettingsActivity(context: Context): Intent {
        val intent = Intent()
        // From O onward, the package goes under EXTRA_APP_PACKAGE. Below O, the package and uid
        // are sent under the plain string keys instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
        }
        // NEW_TASK lets the intent be started from a non-Activity context, such as the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    /**
     * This class is used to retrieve an Intent of an Activity without that the Activity is known in the application.
     * The Activity is known in the application by retrieving the Activity thanks to this sealed class.
     */
    sealed class IntentActivity(private val basePackage: String, private val localActivityPath: String) {
        /**
         * Private, so these package constants are visible only inside IntentActivity and its
         * nested objects.
         */
        private companion object {
            // Base package
            const val BASE_PACKAGE = "com.meltevik.elcomaccess"

            // Modules base path
            const val HOME_PACKAGE = "$BASE_PACKAGE.home"
            const val LOGIN_PACKAGE = "$BASE_PACKAGE.login"
            const val CGU_PACKAGE = "$BASE_PACKAGE.cgu"
            const val ACTIVATION_CODE_PACKAGE = "$BASE_PACKAGE.activationcode"
            const val NOTIFICATION_PACKAGE = "$BASE_PACKAGE.notification"
        }

        /**
         * A new intent on each access, so extras a caller adds do not reach later callers. The
         * class name is checked only at launch; a wrong path throws ActivityNotFoundException.
         */
        val intent get() = Intent(Intent.ACTION_VIEW).setClassName(
            context.packageName,
            "$basePackage.$localActivityPath"
        )

        /**
         * Example: HOME_PACKAGE plus "HomeActivity" gives the class name
         * "com.meltevik.elcomaccess.home.HomeActivity".
         */
        object HomeActivityIntent : IntentActivity(HOME_PACKAGE, "HomeActivity")

        object AddServerActivityIntent : IntentActivity(
            HOME_PACKAGE,
            "AddServerActivity"
        )

        object LoginActivityIntent : IntentActivity(LOGIN_PACKAGE, "LoginActivity")

        object NextSelectDeviceActivityIntent :
            IntentActivity(LOGIN_PACKAGE, "SelectDeviceActivity")

        object PendingInvitationsActivityIntent :
            IntentActivity(HOME_PACKAGE, "PendingInvitationsActivity")

        object GatewaysActivityIntent : IntentActivity(HOME_PACKAGE, "GatewaysActivity")

        object CGUActivityIntent : IntentActivity(CGU_PACKAGE, "CGUActivity")

        object ActivationCodeActivityIntent :
            IntentActivity(ACTIVATION_CODE_PACKAGE, "ActivationCodeActivity")

        object ActivationCodeResultActivityIntent :
            IntentActivity(ACTIVATION_CODE_PACKAGE, "ActivationCodeResultActivity")

        object NotificationDisabledActivityIntent :
            IntentActivity(NOTIFICATION_PACKAGE, "NotificationDisabledActivity")
    }
}
