/*
 * Checks that pairing a door station on the select-device screen starts the push registration
 * service with a tag made from the station serial and the phone's uuid setting. The test makes
 * Google Play services look installed by registering a package under its name. It opens the screen
 * with the server, login and password as extras and reports that screen as the top activity of the
 * only task. It then clicks the first listed device and the sign-in button and waits for a started
 * service.
 */
package com.welvera.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welvera.Server;
import com.welvera.mainview.LoggedInMainScreen;
import com.welvera.mainview.R;
import com.welvera.mainview.SelectDeviceActivity;
import com.welvera.settings.SettingsManager;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Collections;

import stubs.station.DoorStation;

/**
 * Push registration after pairing on the select-device screen of the older login chain (the one that registers):
 * on a phone with Google Play services, tagged "serial-uuid".
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RegistrationIntentServiceTest extends LoggedInMainScreen {

    @Test
    public void pairingRegistersThePhoneTaggedWithStationAndPhone() throws Exception {
        app();
        station = DoorStation.start(SERIAL);
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.versionCode = 9452440;
        shadowOf(app().getPackageManager()).installPackage(gms);
        Server server = new Server("Front entrance", station.address(), SERIAL, Server.TYPE_TJA510);
        SelectDeviceActivity select = start(SelectDeviceActivity.class, new Intent(app(), SelectDeviceActivity.class)
                .putExtra("server", new Gson().toJson(server)).putExtra("login", "admin").putExtra("password", "admin1234"));
        // The running-task list is replaced by one task whose top activity is the select-device
        // screen.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), SelectDeviceActivity.class);
        task.numActivities = 1;
        shadowOf(app().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));

        RecyclerView devices = select.findViewById(R.id.deviceListView);
        // The station is expected to list two devices, and the first row is the one paired.
        until("the free devices", 5000, () -> devices.getChildCount() == 2);
        devices.getChildAt(0).performClick();
        run(100);
        select.findViewById(R.id.lnr_sign_in_button).performClick();
        // A one-element array lets the lambda keep the service intent it finds, since a lambda
        // cannot assign a local variable.
        Intent[] started = new Intent[1];
        until("the registration", 5000, () -> (started[0] = shadowOf(app()).getNextStartedService()) != null);
        // The expected tag is the serial, a dash, then the uuid setting as read after pairing:
        // serial S and uuid U give "S-U".
        String tag = SERIAL + "-" + SettingsManager.getInstance().getSettingStringValue("uuid");
        assertEquals(tag, started[0].getStringExtra("snUuid"));
    }
}
