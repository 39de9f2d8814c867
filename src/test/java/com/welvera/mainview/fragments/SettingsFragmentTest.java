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
        activity.findViewById(R.id.notification).performClick();
        run(300);
        android.widget.ListView list = activity.findViewById(R.id.ringtonesListView);
        System.out.println("RINGS " + list.getAdapter().getCount() + " sound=" + SettingsManager.getInstance().getSettingStringValue("sound"));
        System.out.println("NOTIF:\n" + texts(activity.findViewById(R.id.notification_container)));
        shadowOf(list).performItemClick(3);
        run(300);
        System.out.println("sound=" + SettingsManager.getInstance().getSettingStringValue("sound"));
        System.out.println("NOTIF2:\n" + texts(activity.findViewById(R.id.notification_container)));
        activity.findViewById(R.id.notificationSwitch).performClick();
        run(300);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + texts(d.getWindow().getDecorView()));
        shadowOf(d.getListView()).performItemClick(0);
        run(300);
        System.out.println("until=" + SettingsManager.getInstance().getSettingStringValue("notif_until_time") + " notif=" + SettingsManager.getInstance().getSettingIntValue("notification"));
        System.out.println("NOTIF3:\n" + texts(activity.findViewById(R.id.notification_container)));
        activity.findViewById(R.id.about).performClick();
        run(500);
        activity.findViewById(R.id.licenses).performClick();
        activity.findViewById(R.id.policy).performClick();
        activity.findViewById(R.id.myaccount).performClick();
        activity.findViewById(R.id.deleteAccountButton).performClick();
        run(300);
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + texts(d.getWindow().getDecorView()));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(300);
        activity.findViewById(R.id.exportLogs).performClick();
        run(1000);
        for (Intent i = nextStarted(); i != null; i = nextStarted()) System.out.println("STARTED " + i + " " + i.getExtras());
    }
}
