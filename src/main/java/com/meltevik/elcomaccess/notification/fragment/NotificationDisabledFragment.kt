/*
 * Asks the user to turn notifications on or put it off, records the outcome through
 * PreferencesProvider as an app-launch-without-notification value (1 for off, 0 for on), then
 * finishes the host activity. The enable button either requests POST_NOTIFICATIONS through the
 * permission launcher or opens the system notification settings. It takes the settings route below
 * Android 13, or when an earlier refusal is recorded. In that case isNotificationSettingsLaunched
 * is set, and onResume reads the real state when the user comes back. The later button records 1
 * and closes.
 */
package com.meltevik.elcomaccess.notification.fragment

import android.Manifest
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat

import com.meltevik.elcomaccess.core.fragment.VNextElcomAccessFragment
import com.meltevik.elcomaccess.core.provider.IntentProvider
import com.meltevik.elcomaccess.core.provider.PreferencesProvider
import com.meltevik.elcomaccess.notification.R
import com.meltevik.elcomaccess.notification.databinding.FragmentNotificationDisabledBinding
import com.meltevik.elcomaccess.notification.viewmodel.NotificationDisabledFragmentViewModel

class NotificationDisabledFragment :
    VNextElcomAccessFragment<FragmentNotificationDisabledBinding, NotificationDisabledFragmentViewModel>(),
    View.OnClickListener {

    /**
     * Stays false until the settings screen is opened, so onResume does nothing on first display
     * and checks the state only after the user returns.
     */
    private var isNotificationSettingsLaunched = false

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment is started.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (!isGranted) {
            PreferencesProvider.setNotificationRefusedFlag()
            PreferencesProvider.setAppLaunchWithoutNotification(1)
        } else {
            PreferencesProvider.setAppLaunchWithoutNotification(0)
        }
        // Only this path sets RESULT_OK before finishing; the other exits finish without setting a
        // result.
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun layoutId(): Int? {
        return R.layout.fragment_notification_disabled
    }

    override fun getViewModelClass(): Class<NotificationDisabledFragmentViewModel> {
        return NotificationDisabledFragmentViewModel::class.java
    }

    override fun getBindingVariable(): Int? {
        return 7995392
    }

    override fun getRetryView(): View? {
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewDatabinding?.enableButton?.setOnClickListener(this)
        viewDatabinding?.laterButton?.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()

        if (isNotificationSettingsLaunched) {

            // This value is read again here because the user may have changed it in system
            // settings.
            val areNotificationsEnabled =
                NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()

            PreferencesProvider
                .setAppLaunchWithoutNotification(if (!areNotificationsEnabled) 1 else 0)

            // While the user get back on the app, we finish it
            activity?.finish()
        }
    }

    override fun onClick(view: View) {

        if (view == viewDatabinding?.enableButton) {
            viewModel?.onActivateNotifications()
            // If notifications are already enabled, the request is skipped: the code records 0 and
            // closes.
            if (!NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
                // To ask for notification permission (starting Android 13/33)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !PreferencesProvider.isNotificationPermissionRefused()) {
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    // Sinon, je redirige vers l'écran Notifications
                    startActivity(
                        IntentProvider.getApplicationNotificationSettingsActivity(requireContext())
                    )

                    // Set after startActivity, so the onResume that runs when the user returns
                    // from settings performs the check and finishes.
                    isNotificationSettingsLaunched = true
                }
            } else {
                PreferencesProvider.setAppLaunchWithoutNotification(0)
                activity?.finish()
            }
        } else if (view == viewDatabinding?.laterButton) {
            // Postponing always records 1, whatever the current notification state is.
            PreferencesProvider.setAppLaunchWithoutNotification(1)
            activity?.finish()
        }
    }
}
