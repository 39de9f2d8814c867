/*
 * Checks the exits of NotificationDisabledActivity while notifications are off in Robolectric's
 * NotificationManager shadow. open() builds and sets up the activity from the intent
 * IntentProvider gives, and view() reads its fragment's binding. The first enable requests the
 * permission, and a denial finishes the screen and sets the refused flag in PreferencesProvider.
 * After that, enable opens the app's notification settings instead, and coming back with
 * notifications on finishes the screen with the launch counter at 0. "Later" also finishes the
 * screen and raises that counter to 1.
 */
package com.meltevik.elcomaccess.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.meltevik.elcomaccess.core.provider.IntentProvider;
import com.meltevik.elcomaccess.core.provider.PreferencesProvider;
import com.meltevik.elcomaccess.notification.databinding.FragmentNotificationDisabledBinding;
import com.meltevik.elcomaccess.notification.fragment.NotificationDisabledFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import testsupport.AppTest;

/** The screen shown when notifications are off (the splash starts it when due), started by its intent. */
public class NotificationDisabledTest extends AppTest {

    private static ActivityController<NotificationDisabledActivity> open() {
        return Robolectric.buildActivity(NotificationDisabledActivity.class,
                IntentProvider.IntentActivity.NotificationDisabledActivityIntent.INSTANCE.getIntent()).setup();
    }

    private static FragmentNotificationDisabledBinding view(ActivityController<NotificationDisabledActivity> screen) {
        return ((NotificationDisabledFragment) screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer)).getViewDatabinding();
    }

    @Test
    public void enableAsksOnceThenOpensTheAppsNotificationSettingsAndLaterCloses() {
        shadowOf(app().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);

        // First enable asks for the permission; refused, the screen closes and remembers it.
        ActivityController<NotificationDisabledActivity> screen = open();
        view(screen).enableButton.performClick();
        // The shadow records the permission request, so the test can answer it with its own
        // request code, as the system would.
        ShadowActivity.PermissionsRequest request = shadowOf(screen.get()).getLastRequestedPermission();
        screen.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(screen.get().isFinishing());
        assertTrue(PreferencesProvider.INSTANCE.isNotificationPermissionRefused());

        // Then enable opens the app's notification settings; coming back (notifications on there) closes the screen.
        screen = open();
        view(screen).enableButton.performClick();
        // nextStarted returns the intent the click started, which must target this app's
        // notification settings.
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app().getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // Stopping, switching notifications on, then restarting replays leaving for the settings
        // and coming back; the screen finishes when it resumes.
        screen.pause().stop();
        shadowOf(app().getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        screen.restart().start().resume();
        assertTrue(screen.get().isFinishing());
        assertEquals(0, PreferencesProvider.INSTANCE.getAppLaunchWithoutNotificationNumber());

        screen = open();
        view(screen).laterButton.performClick();
        assertTrue(screen.get().isFinishing());
        // "Later" raises the launch counter from 0 to 1.
        assertEquals(1, PreferencesProvider.INSTANCE.getAppLaunchWithoutNotificationNumber());
    }
}
