package com.welvera.mainview.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welvera.mainview.LoggedInMainScreen;
import com.welvera.mainview.MainActivity;
import com.welvera.mainview.R;
import com.welvera.settings.SettingsManager;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsFragmentTest extends LoggedInMainScreen {

    private MainActivity settingsTab() throws Exception {
        MainActivity main = mainScreen();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.action_settings);
        run(300);
        return main;
    }

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        timber.log.Timber.plant(new timber.log.Timber.DebugTree());
        MainActivity activity = settingsTab();
        System.out.println("=====SETTINGS");
        activity.findViewById(R.id.myaccount).performClick();
        activity.findViewById(R.id.revokeDeviceButton).performClick();
        run(300);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(3000);
        System.out.println("PAIRINGS " + station.state().get("pairings"));
        System.out.println("PROV " + SettingsManager.getInstance().exist("provisioning") + " remote " + SettingsManager.getInstance().getSettingStringValue("remoteaccess"));
        for (Intent i = nextStarted(); i != null; i = nextStarted()) System.out.println("STARTED " + i);
        System.out.println("FINISHING " + activity.isFinishing());
    }
}
