/*
 * Tests of the settings tab of the main screen reached through LoggedInMainScreen. settingsTab()
 * opens the main screen, selects the settings item, then opens one section by clicking its header.
 * Each test works that section's switches, buttons or lists and answers the newest dialog with
 * answer(). It then checks what follows: stored settings, the database, the station's pairings,
 * notifications posted for a broadcast, or started intents, taken with nextStarted() or with
 * started() when launch intents are still queued. One test installs a media info provider and a
 * create listener so it can inspect the ringtone preview player.
 */
package com.welvera.mainview.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.meltevik.elcomaccess.home.HomeActivity;
import com.welvera.DBAdapter;
import com.welvera.RingTones;
import com.welvera.mainview.LoggedInMainScreen;
import com.welvera.mainview.MainActivity;
import com.welvera.mainview.R;
import com.welvera.mainview.SplashscreenActivity;
import com.welvera.settings.SettingsManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubs.host.PackageMonitorShadow;

/**
 * The settings tab of the TJA510 main screen (SettingsFragment), reached from the launcher by autologin.
 * Host settings: Robolectric's media player is told the ringtones' length; the export needs the logcat stand-in
 * (stubs/bin first on the PATH) and the package monitor stand-in (the platform's share provider registers one).
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = PackageMonitorShadow.class)
public class SettingsFragmentTest extends LoggedInMainScreen {

    /**
     * The same singleton the app writes, so assertions read what the UI stored.
     */
    private final SettingsManager settings = SettingsManager.getInstance();

    /**
     * Each step is followed by a 200 ms run, so the section header exists in the settings layout
     * before it is clicked and the section is open on return.
     */
    private MainActivity settingsTab(int section) throws Exception {
        MainActivity main = mainScreen();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.action_settings);
        run(200);
        main.findViewById(section).performClick();
        run(200);
        return main;
    }

    private static AlertDialog answer(int button) throws InterruptedException {
        // Returns the dialog itself, not its title, after the click and a 200 ms run.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        run(200);
        return dialog;
    }

    /** Waits for the app to start this screen (newest first: leftovers of the launch stay behind). */
    private static Intent started(Class<?> cls) throws InterruptedException {
        // Peeks at the newest started intent without taking it; an intent without a component
        // never matches. Only once the wanted class is on top is it taken with nextStarted().
        until(cls.getSimpleName(), 5000, () -> {
            Intent next = shadowOf(app()).peekNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName());
        });
        return nextStarted();
    }

    @Test
    public void autologinSwitchDecidesWhereTheLauncherGoes() throws Exception {
        MainActivity main = settingsTab(R.id.myaccount);
        Switch autologin = main.findViewById(R.id.autoLoginSwitch);
        assertTrue(autologin.isChecked());
        autologin.performClick();
        // With autologin stored as 0, the launcher now opens the home screen.
        assertEquals(0, settings.getSettingIntValue("autologin"));
        assertEquals(HomeActivity.class.getName(), fromTheLauncher().getComponent().getClassName());
    }

    @Test
    public void revokeClearsPairingDatabaseAndSettingsThenSplash() throws Exception {
        // The recent tab is opened first so that the call-history table exists. Storing the echo
        // canceller flag as true likewise gives the revoke something to reset.
        MainActivity main = mainScreen();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.action_recent);
        run(500);
        DBAdapter db = DBAdapter.getInstance(app());
        assertTrue(db.isTableExists(db.getDb(), "H_CallHistory"));
        app().getSharedPreferences("echocanceller", Context.MODE_PRIVATE).edit().putBoolean("local_echo_canceller", true).commit();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.action_settings);
        run(200);
        main.findViewById(R.id.myaccount).performClick();
        main.findViewById(R.id.revokeDeviceButton).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent splash = started(SplashscreenActivity.class);
        // Masking lets other flags be present but requires both NEW_TASK and CLEAR_TASK: NEW_TASK
        // alone gives a masked value without CLEAR_TASK and fails.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                splash.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // Every layer is checked after the revoke: pairings, the history table, the provisioning,
        // remote access back to "false", and the echo canceller.
        assertEquals(0, station.state().getAsJsonObject("pairings").size());
        assertFalse(db.isTableExists(db.getDb(), "H_CallHistory"));
        assertFalse(settings.exist("provisioning"));
        assertEquals("false", settings.getSettingStringValue("remoteaccess"));
        // The default passed is true, so this passes only if false is stored; a removed preference
        // would read as true and fail.
        assertFalse(app().getSharedPreferences("echocanceller", Context.MODE_PRIVATE).getBoolean("local_echo_canceller", true));
    }

    @Test
    public void disconnectGoesBackHome() throws Exception {
        MainActivity main = settingsTab(R.id.myaccount);
        main.findViewById(R.id.disconnectButton).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The loading container shows as soon as disconnect is confirmed, before the splash screen
        // starts.
        assertEquals(View.VISIBLE, main.findViewById(R.id.loadingContainer).getVisibility());
        started(SplashscreenActivity.class);
        run(1000); // the station's REVOKED event starts the splash screen too
        // Both splash starts are cleared from the queue, so the launcher's own start is the one
        // checked.
        shadowOf(app()).clearNextStartedActivities();
        assertEquals(HomeActivity.class.getName(), fromTheLauncher().getComponent().getClassName());
    }

    @Test
    public void deleteAccountLinkOpensTheAccountPage() throws Exception {
        MainActivity main = settingsTab(R.id.myaccount);
        // The positive button starts a VIEW intent for the delete-account link held in resources.
        main.findViewById(R.id.deleteAccountButton).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse(main.getString(R.string.LinkToDeleteAccount)), page.getData());
    }

    @Test
    public void doorConfirmationModesKeepOneOnAndCloseCallIsStored() throws Exception {
        MainActivity main = settingsTab(R.id.application);
        Switch never = main.findViewById(R.id.neverSwitch);
        Switch always = main.findViewById(R.id.alwaysSwitch);
        Switch remote = main.findViewById(R.id.justInRemoteSwitch);
        // Each mode stores 0 or 1, joined as never, always, just_in_remote; "001" means only the
        // remote-only mode is on.
        remote.performClick();
        assertEquals("001", "" + settings.getSettingIntValue("never") + settings.getSettingIntValue("always")
                + settings.getSettingIntValue("just_in_remote"));
        // Turning on "always" moves the single 1 to the middle and unchecks the remote switch.
        always.performClick();
        assertEquals("010", "" + settings.getSettingIntValue("never") + settings.getSettingIntValue("always")
                + settings.getSettingIntValue("just_in_remote"));
        assertFalse(remote.isChecked());
        always.performClick(); // the last mode on can't go: "never" takes over
        assertTrue(never.isChecked());
        // Clicking "never" while it is the only mode on leaves it checked, giving "100".
        never.performClick();
        assertTrue(never.isChecked());
        assertEquals("100", "" + settings.getSettingIntValue("never") + settings.getSettingIntValue("always")
                + settings.getSettingIntValue("just_in_remote"));
        Switch closeCall = main.findViewById(R.id.closeCallAfterOpenDoorSwitch);
        // The switch's start state is captured and the click inverts it, so the expected stored
        // value is 1 when it started off and 0 when it started on.
        boolean was = closeCall.isChecked();
        closeCall.performClick();
        assertEquals(was ? 0 : 1, settings.getSettingIntValue("close_call_after_open_door"));
    }

    /** Notifications on, then switched off: the dialog asks for how long. */
    private MainActivity muteFor(int choice) throws Exception {
        app();
        // Notifications are stored as on before the screen opens, so the switch starts checked and
        // clicking it asks for a duration.
        settings.setSettingIntValue("notification", 1);
        MainActivity main = settingsTab(R.id.notification);
        Switch on = main.findViewById(R.id.notificationSwitch);
        assertTrue(on.isChecked());
        on.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's item at the chosen index must match the string array, so a choice means the
        // same duration by position; picking it unchecks the switch.
        assertEquals(main.getResources().getStringArray(R.array.notif_time_item)[choice],
                dialog.getListView().getAdapter().getItem(choice));
        shadowOf(dialog.getListView()).performItemClick(choice);
        run(200);
        assertFalse(on.isChecked());
        return main;
    }

    @Test
    public void notificationsMuteForAChosenTimeAndRingtonePreview() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source reports a length of 2000 ms, and each new player's shadow is
        // recorded, so the last one recorded is the preview.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        long before = System.currentTimeMillis();
        MainActivity main = muteFor(1);
        long until = Long.parseLong(settings.getSettingStringValue("notif_until_time"));
        // Choice 1 mutes for an hour. The stored end must lie between the start time plus
        // 3,600,000 ms and now plus that. A test starting at T and checking at T+300 accepts
        // T+3,600,000 through T+3,600,300.
        assertTrue(until >= before + 3600_000 && until <= System.currentTimeMillis() + 3600_000);
        // The label shows that end time as HH:mm, formatted in the default locale and time zone.
        assertEquals(main.getString(R.string.notif_time_until) + " " + new SimpleDateFormat("HH:mm").format(new Date(until)),
                ((android.widget.TextView) main.findViewById(R.id.textUntilTime)).getText().toString());

        ListView ringtones = main.findViewById(R.id.ringtonesListView);
        // Sixteen tones. Clicking index 3, the harp, stores its raw resource name, selects it
        // alone and starts a preview player on that resource.
        assertEquals(16, ringtones.getAdapter().getCount());
        RingTones harp = (RingTones) ringtones.getAdapter().getItem(3);
        assertEquals("Asbsynth harp", harp.getSoundName());
        shadowOf(ringtones).performItemClick(3);
        assertEquals("ad_asbsynth_harp", settings.getSettingStringValue("sound"));
        assertTrue(harp.getSelected());
        assertFalse(((RingTones) ringtones.getAdapter().getItem(0)).getSelected());
        ShadowMediaPlayer preview = players.get(players.size() - 1);
        assertEquals(R.raw.ad_asbsynth_harp, preview.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, preview.getState());
    }

    @Test
    public void muteTimeIsReadBackByTheNotificationRules() throws Exception {
        muteFor(0);
        // The message is broadcast to the app's own package with type "7"; notification id 2 is
        // where the test looks for the result.
        Intent floorCall = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app().getPackageName())
                .putExtra("type", "7");
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        app().sendBroadcast(floorCall);
        run(200);
        assertNull(shadowOf(notifications).getNotification(2));
        // the quarter of an hour goes by
        settings.setSettingStringValue("notif_until_time", Long.toString(System.currentTimeMillis() - 1));
        app().sendBroadcast(floorCall);
        run(200);
        assertNotNull(shadowOf(notifications).getNotification(2));
        assertEquals(1, settings.getSettingIntValue("notification"));

        // Clears notification 2 from the previous broadcast so it cannot satisfy the final null
        // check.
        notifications.cancelAll();
        muteFor(4); // until switched back on
        // Choice 4 stores "0" as the end time, and the next broadcast still posts nothing.
        assertEquals("0", settings.getSettingStringValue("notif_until_time"));
        app().sendBroadcast(floorCall);
        run(200);
        assertNull(shadowOf(notifications).getNotification(2));
    }

    @Test
    public void aboutShowsServerAndVersionsAndOpensTheLinks() throws Exception {
        MainActivity main = settingsTab(R.id.about);
        // Waits until the section's texts include the station's version. The checks then read the
        // server name, the gate version, and the app version with its code in parentheses.
        until("the station's version", 5000, () -> texts(main.findViewById(R.id.version_container)).contains("5.2.0"));
        String about = texts(main.findViewById(R.id.version_container));
        assertTrue(about, about.contains("Server name: Front entrance\nAccess gate version: 5.2.0"));
        assertTrue(about, about.contains("\nApp version: 2.1.0 (70)\n"));
        main.findViewById(R.id.licenses).performClick();
        // Licences is clicked before policy, yet the first intent taken is the policy page,
        // because nextStarted() returns the newest start first.
        main.findViewById(R.id.policy).performClick();
        assertEquals("https://privacy.vendor.example", nextStarted().getDataString());
        assertEquals("https://licences.vendor.example/TJA510/v1/licences.html", nextStarted().getDataString());
    }

    @Test
    public void exportLogsSharesTheLogFileThroughTheFileProvider() throws Exception {
        MainActivity main = settingsTab(R.id.about);
        // The export starts a chooser wrapping an ACTION_SEND whose stream is a content URI for
        // the shared log file, with read permission granted.
        main.findViewById(R.id.exportLogs).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri log = share.getParcelableExtra(Intent.EXTRA_STREAM);
        File shared = new File(app().getExternalFilesDir(null), "access_shared/Elcom_logs.txt");
        assertEquals("content://com.welvera.doorphone.provider/access_shared/Elcom_logs.txt", log.toString());
        // The URI must equal what FileProvider builds for the same file, which ties the provider's
        // path mapping to the access_shared folder under external files.
        assertEquals(log, FileProvider.getUriForFile(app(), "com.welvera.doorphone.provider", shared));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file is read back: its first line is logcat's main-buffer header, and it holds a
        // line the app logged during the splash login.
        List<String> lines = Files.readAllLines(shared.toPath());
        assertEquals("--------- beginning of main", lines.get(0));
        // the run's log, with what the app logged (Timber) while the splash logged in
        assertTrue(lines.contains("D/GetProvisioning$CallBackGetProvisionning: GET PROVISIONING DEBUG CODE'200'"));
    }
}
