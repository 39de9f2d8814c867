/*
 * Each test rebuilds the logged-in state with LoggedInMainScreen.logIn (station started,
 * credential stored, phone paired to slot 1 and provisioned, autologin on), then launches through
 * the splash and permission screens with fromTheLauncher. The tests then change the station by
 * stopping it, lowering its softwareVersion, editing its provisioning or revoking the phone, and
 * check how the splash screen and MainActivity react. After each test, the base hangs up any
 * ringing call, destroys the started screens in reverse order and stops every station.
 */
package com.welvera.mainview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.meltevik.elcomaccess.home.HomeActivity;
import com.welvera.ProvisionningSearcher;
import com.welvera.settings.SettingsManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.sip.SipUserAgent;

/** MainActivity of a TJA510 station: autologin from the splash screen, version gate, websocket events. */
public class MainActivityTest extends LoggedInMainScreen {

    @Test
    public void autologinOpensTheMainScreenWithItsTabsAndSipEngine() throws Exception {
        // logIn must come first: it starts the station that later assertions read through the
        // station field.
        logIn();
        // This is set after logIn, which removes nb_notification, so the Recent tab's badge must
        // show 2.
        SettingsManager.getInstance().setSettingIntValue("nb_notification", 2);
        Intent next = fromTheLauncher();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, next);
        // Registration happens in the bound SIP service, so it is polled. The account is "31"
        // because logIn paired the phone to slot 1.
        until("the SIP registration", 5000, () -> SipUserAgent.getInstance().isRegistered());
        assertEquals("31", SipUserAgent.getInstance().getAccount());
        assertEquals(station.address(), SipUserAgent.getInstance().getRegistrar());
        // The 2500 ms let the loader go before the call status and the tabs are read, the same
        // wait that mainScreen uses.
        run(2500);
        assertEquals("No call", text(main, R.id.callingStatusTextView));
        Menu tabs = ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).getMenu();
        StringBuilder titles = new StringBuilder();
        // Only visible items are collected, each followed by a space, which is why the expected
        // string ends with one.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.getItem(i).isVisible()) titles.append(tabs.getItem(i).getTitle()).append(' ');
        }
        assertEquals("Call Recent Archives Settings ", titles.toString());
        assertEquals(2, ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView))
                .getBadge(R.id.action_recent).getNumber());
        assertNull(ShadowDialog.getLatestDialog()); // station 2.1.4 and app 2.1 agree
    }

    @Test
    public void unreachableStationShowsTheErrorPopup() throws Exception {
        logIn();
        // Stopping the station after logIn leaves the stored server pointing at an address nobody
        // answers, so the launch ends on PopErrActivity.
        station.stop();
        Intent next = fromTheLauncher();
        assertEquals(PopErrActivity.class.getName(), next.getComponent().getClassName());
        PopErrActivity popup = start(PopErrActivity.class, next);
        assertEquals("Cannot connect to the server", text(popup, R.id.txt_errMessage));
    }

    @Test
    public void versionGateLogsOutOfAnIncompatibleStation() throws Exception {
        logIn();
        // The station now reports 1.4.2 instead of the 2.1.4 that passes in the first test, so
        // MainActivity raises the compatibility dialog.
        station.state().addProperty("softwareVersion", "1.4.2");
        MainActivity main = start(MainActivity.class, fromTheLauncher());
        until("the version dialog", 5000, () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("The app and server versions are not compatible"));
        // Confirming logs out: HomeActivity is started, autologin drops to 0 and the main screen
        // finishes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(200);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, SettingsManager.getInstance().getSettingIntValue("autologin"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void websocketEventsUpdateTheProvisioningAndRevokeThePhone() throws Exception {
        MainActivity main = mainScreen();
        JsonObject provisioning = station.state().getAsJsonObject("provisioning");
        // The entry at index 1 of calledElements is renamed and image memory access is switched
        // off. provisioningChanged then announces the change to the app over the websocket.
        provisioning.getAsJsonArray("calledElements").get(1).getAsJsonObject().addProperty("name", "Back gate");
        provisioning.addProperty("imageMemoryAccess", false);
        station.provisioningChanged();
        // The renamed element is looked up by SIP id 12 once the app has fetched and stored the
        // new provisioning.
        until("the new provisioning", 5000, () -> "Back gate".equals(ProvisionningSearcher.getNameSipIN(12)));
        run(200);
        Intent restart = nextStarted(); // the archives tab goes: the app starts again from its launcher
        assertEquals(SplashscreenActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Revoking the phone's uuid makes the app delete its provisioning setting, which is what
        // the poll waits for.
        station.revoke(SettingsManager.getInstance().getSettingStringValue("uuid"));
        until("the revocation", 5000, () -> !SettingsManager.getInstance().exist("provisioning"));
        run(200);
        Intent splash;
        // Several intents may be queued, so the loop skips them until one carries
        // FLAG_ACTIVITY_CLEAR_TASK, the restart after the revocation. That intent must lead to the
        // splash screen.
        do {
            splash = nextStarted();
        } while ((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) == 0);
        assertEquals(SplashscreenActivity.class.getName(), splash.getComponent().getClassName());
    }
}
