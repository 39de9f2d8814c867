package com.welvera.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welvera.Server;
import com.welvera.mainview.LoggedInMainScreen;
import com.welvera.mainview.R;
import com.welvera.mainview.SelectDeviceActivity;
import com.welvera.settings.SettingsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.station.DoorStation;

@LazyApplication(LazyApplication.LazyLoad.ON)
public class RegistrationIntentServiceTest extends LoggedInMainScreen {

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; timber.log.Timber.plant(new timber.log.Timber.DebugTree());
        app();
        station = DoorStation.start(SERIAL);
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.versionCode = 9452440;
        shadowOf(app().getPackageManager()).installPackage(gms);
        Server server = new Server("Front entrance", station.address(), SERIAL, Server.TYPE_TJA510);
        SelectDeviceActivity select = start(SelectDeviceActivity.class, new Intent(app(), SelectDeviceActivity.class)
                .putExtra("server", new Gson().toJson(server)).putExtra("login", "admin").putExtra("password", "admin1234"));
        RecyclerView list = select.findViewById(R.id.deviceListView);
        until("the free devices", 5000, () -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        run(200);
        select.findViewById(R.id.lnr_sign_in_button).performClick();
        Intent[] started = new Intent[1];
        until("the registration", 5000, () -> (started[0] = shadowOf(app()).getNextStartedService()) != null);
        System.out.println("XX " + started[0] + " " + started[0].getExtras());
        Robolectric.buildService(RegistrationIntentService.class, started[0]).create().startCommand(0, 1);
        run(500);
        System.out.println("XX " + SettingsManager.getInstance().getSettingStringValue("snUuid") + " uuid=" + SettingsManager.getInstance().getSettingStringValue("uuid"));
        run(1000);
        System.out.println("XX next " + nextStarted());
    }
}
