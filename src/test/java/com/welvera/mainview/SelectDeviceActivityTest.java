/*
 * Starts SelectDeviceActivity with a station's server JSON and its admin credentials, waits for
 * the free devices the station reports, picks the first and signs in. Success is checked in three
 * places: the MainActivity intent's flags, the pairing recorded in the station's state under the
 * phone's uuid, and the server and provisioning settings the screen wrote.
 */
package com.welvera.mainview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welvera.Server;
import com.welvera.settings.SettingsManager;

import org.junit.Test;

import java.util.Collections;

import stubs.station.DoorStation;

/** The free devices of a TJA510, the pairing of the chosen one, its provisioning, then the main screen. */
public class SelectDeviceActivityTest extends LegacyScreens {

    @Test
    public void pairsTheChosenFreeDeviceAndOpensTheMainScreen() throws Exception {
        // Host setting: a real device lists at least the caller's own task; Robolectric lists none.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The single task has LoginActivity at its base and SelectDeviceActivity on top, with two
        // activities, so the screen finds itself started from the login screen.
        task.numActivities = 2;
        task.baseActivity = new ComponentName(app(), LoginActivity.class);
        task.topActivity = new ComponentName(app(), SelectDeviceActivity.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        DoorStation station = DoorStation.start(TJA);
        SelectDeviceActivity screen = start(SelectDeviceActivity.class, serverIntent(SelectDeviceActivity.class,
                station, Server.TYPE_TJA510).putExtra("login", "admin").putExtra("password", "admin1234"));
        RecyclerView list = screen.findViewById(R.id.deviceListView);
        // The poll compares the whole text of the rows, one line per text, including an empty last
        // line.
        until("the free devices", 5000, () -> texts(list).equals("Mobile 1\nKitchen phone\nMobile 2\n\n"));

        View signIn = screen.findViewById(R.id.lnr_sign_in_button);
        // Sign in stays unclickable until a device is chosen. The 100 ms run lets the selection
        // enable it.
        assertFalse(signIn.isClickable());
        list.getChildAt(0).performClick();
        run(100);
        assertTrue(signIn.isClickable());
        signIn.performClick();
        Intent main = started(MainActivity.class, 5000);
        // NEW_TASK together with CLEAR_TASK makes the main screen replace the whole login chain.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        String uuid = SettingsManager.getInstance().getSettingStringValue("uuid");
        // Choosing the first row pairs the phone to slot 1.
        assertEquals(1, station.state().getAsJsonObject("pairings").getAsJsonObject(uuid).get("slot").getAsInt());
        Server stored = new Gson().fromJson(SettingsManager.getInstance().getSettingStringValue("server"), Server.class);
        assertEquals(TJA, stored.getSerialNumber());
        assertTrue(SettingsManager.getInstance().exist("provisioning"));
    }
}
