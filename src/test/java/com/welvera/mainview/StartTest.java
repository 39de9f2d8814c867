/*
 * Checks the app's start sequence. The splash starts a permissions screen for a result and, after
 * a delay, starts home. Depending on the permissions and a launch counter in preferences, it also
 * starts the notification-disabled screen. Each test plays both sides by hand: it launches the
 * permissions screen from the splash's intent, answers its request if one is made, and passes the
 * result code and intent back to the splash. Started intents are read newest first, so the
 * expected orders are reversed when collected.
 */
package com.welvera.mainview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.meltevik.elcomaccess.cgu.CGUActivity;
import com.meltevik.elcomaccess.core.provider.PreferencesProvider;
import com.meltevik.elcomaccess.home.HomeActivity;
import com.meltevik.elcomaccess.notification.NotificationDisabledActivity;
import com.welvera.permissions.PermissionsManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.StandIns;
import testsupport.AppTest;

/** The start: splash, permissions, then home with the terms screen (and when due the notification screen) on top. */
public class StartTest extends AppTest {

    @Test
    public void firstStartWithNotificationsRefusedGoesHomeWithTermsAndNotificationScreenOnTop() throws Exception {
        // Starts every external service so that home can list discovered stations later in this
        // test.
        StandIns.startAll();
        shadowOf(app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.BLUETOOTH_CONNECT);
        // Notifications are reported as off, so the notification-disabled screen is due on this
        // first start.
        shadowOf(app().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        SplashscreenActivity splash = launch(SplashscreenActivity.class, new Intent());
        Intent permissions = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(PermissionsManager.class.getName(), permissions.getComponent().getClassName());
        Activity manager = launch(PermissionsManager.class, permissions);
        ShadowActivity.PermissionsRequest asked = shadowOf(manager).getLastRequestedPermission();
        // Grants each requested permission except the notification one, so the answer mixes
        // granted and denied results.
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = asked.requestedPermissions[i].equals(android.Manifest.permission.POST_NOTIFICATIONS)
                    ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        manager.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        // The permissions screen finishes once answered. Its result is then handed to the splash
        // by hand, as if the screen had returned.
        assertTrue(manager.isFinishing());
        shadowOf(splash).receiveResult(permissions, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        // 3500 ms of run time covers the splash's wait before it starts the next screens.
        run(3500);
        // nextStarted gives the newest intent first, so the notification screen, started after
        // home, is read before it.
        assertEquals(NotificationDisabledActivity.class.getName(), nextStarted().getComponent().getClassName()); // the latest
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Activity homeScreen = launch(HomeActivity.class, home);
        // Launching home adds the terms screen on top of it.
        assertEquals(CGUActivity.class.getName(), nextStarted().getComponent().getClassName());
        until("home lists the discovered stations", 10000, () -> texts(homeScreen.getWindow().getDecorView())
                .contains("TJA510-21300042\nEntrance RTD113"));
        // The home screen must not show the error string from that resource once stations are
        // listed.
        assertFalse(texts(homeScreen.getWindow().getDecorView())
                .contains(app().getString(com.meltevik.sweetpotato.R.string.sweet_potato_error)));
        StandIns.stopAll();
    }

    /** Launches with notifications off count up to the one that shows the notification-disabled screen. */
    @Test
    public void notificationScreenShowsOnTheLaunchItsCounterSays() throws Exception {
        // All three permissions are granted up front, so each launch passes the permissions screen
        // without a request being answered here.
        shadowOf(app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.POST_NOTIFICATIONS, android.Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // With the counter at 3, the first two launches with notifications off start only home,
        // and the third adds the notification-disabled screen.
        PreferencesProvider.INSTANCE.setAppLaunchWithoutNotification(3);
        assertEquals(Arrays.asList(HomeActivity.class.getName()), launchOnce());
        assertEquals(Arrays.asList(HomeActivity.class.getName()), launchOnce());
        assertEquals(Arrays.asList(HomeActivity.class.getName(), NotificationDisabledActivity.class.getName()), launchOnce());
        assertEquals(Arrays.asList(HomeActivity.class.getName()), launchOnce()); // left unanswered, it waits for its turn again
    }

    /** One launch with the permissions granted: the screens the splash started, in order. */
    private static List<String> launchOnce() throws Exception {
        SplashscreenActivity splash = launch(SplashscreenActivity.class, new Intent());
        Intent permissions = shadowOf(splash).getNextStartedActivityForResult().intent;
        Activity manager = launch(PermissionsManager.class, permissions);
        // The permissions screen's result code and intent go back to the splash unchanged.
        shadowOf(splash).receiveResult(permissions, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        run(3500);
        List<String> started = new ArrayList<>();
        // Drains every started intent until nextStarted returns null. Inserting at index 0 turns
        // the newest-first order into start order. The permissions screen is dropped because every
        // launch starts it.
        for (Intent i; (i = nextStarted()) != null; ) { // the latest first
            if (!i.getComponent().getClassName().equals(PermissionsManager.class.getName())) started.add(0, i.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void refusedPermissionsShowDenialDialogThatCloses() throws Exception {
        SplashscreenActivity splash = launch(SplashscreenActivity.class, new Intent());
        Intent permissions = shadowOf(splash).getNextStartedActivityForResult().intent;
        Activity manager = launch(PermissionsManager.class, permissions);
        ShadowActivity.PermissionsRequest asked = shadowOf(manager).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        // Every requested permission is denied.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        manager.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertTrue(manager.isFinishing());
        shadowOf(splash).receiveResult(permissions, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        // The splash answers the denial with a dialog carrying the permission warning text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.warning_permission_denied), shadowOf(dialog).getMessage().toString());
        run(3500);
        // After the usual 3500 ms the splash is still open, because the dialog holds it.
        assertFalse(splash.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        run(100);
        // Pressing the neutral button finishes the splash.
        assertTrue(splash.isFinishing());
    }
}
