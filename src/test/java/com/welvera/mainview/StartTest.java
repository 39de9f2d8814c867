package com.welvera.mainview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.meltevik.elcomaccess.cgu.CGUActivity;
import com.meltevik.elcomaccess.home.HomeActivity;
import com.welvera.permissions.PermissionsManager;

import org.junit.Test;

import testsupport.AppTest;

/** The start: splash, permissions, then home with the terms screen on top on a first start. */
public class StartTest extends AppTest {

    @Test
    public void firstStartGoesHomeWithTermsOnTop() throws Exception {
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
        launch(HomeActivity.class, home);
        assertEquals(CGUActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
