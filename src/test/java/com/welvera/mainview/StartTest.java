package com.welvera.mainview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.meltevik.elcomaccess.cgu.CGUActivity;
import com.meltevik.elcomaccess.home.HomeActivity;
import com.welvera.permissions.PermissionsManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import stubs.StandIns;
import testsupport.AppTest;

/** The start: splash, permissions, then home with the terms screen on top on a first start. */
public class StartTest extends AppTest {

    @Test
    public void firstStartGoesHomeWithTermsOnTop() throws Exception {
        StandIns.startAll();
        shadowOf(app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.POST_NOTIFICATIONS, android.Manifest.permission.BLUETOOTH_CONNECT);
        SplashscreenActivity splash = launch(SplashscreenActivity.class, new Intent());
        Intent permissions = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(PermissionsManager.class.getName(), permissions.getComponent().getClassName());
        Activity manager = launch(PermissionsManager.class, permissions);
        assertTrue(manager.isFinishing());
        shadowOf(splash).receiveResult(permissions, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        run(3500);
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Activity homeScreen = launch(HomeActivity.class, home);
        assertEquals(CGUActivity.class.getName(), nextStarted().getComponent().getClassName());
        until("home lists the discovered stations", 10000, () -> texts(homeScreen.getWindow().getDecorView())
                .contains("TJA510-21300042\nEntrance RTD113"));
        assertFalse(texts(homeScreen.getWindow().getDecorView())
                .contains(app().getString(com.meltevik.sweetpotato.R.string.sweet_potato_error)));
        StandIns.stopAll();
    }

    @Test
    public void refusedPermissionsShowDenialDialogThatCloses() throws Exception {
        SplashscreenActivity splash = launch(SplashscreenActivity.class, new Intent());
        Intent permissions = shadowOf(splash).getNextStartedActivityForResult().intent;
        Activity manager = launch(PermissionsManager.class, permissions);
        ShadowActivity.PermissionsRequest asked = shadowOf(manager).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        manager.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertTrue(manager.isFinishing());
        shadowOf(splash).receiveResult(permissions, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.warning_permission_denied), shadowOf(dialog).getMessage().toString());
        run(3500);
        assertFalse(splash.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        run(100);
        assertTrue(splash.isFinishing());
    }
}
