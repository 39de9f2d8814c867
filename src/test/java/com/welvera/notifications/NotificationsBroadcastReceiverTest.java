/*
 * Drives the app's push handling from the broadcast to the notification. Each test logs in,
 * reports the process as in the background or in front through the ActivityManager shadow, and
 * sends pushes as broadcasts of String key and value extras. It then reads the posted
 * notifications, their channels and the intents their taps would start from the
 * NotificationManager shadow. callPush adds the caller fields that every call push carries. push
 * lets the main looper and background threads run for a while before the caller asserts. The mute
 * and missed-call settings are read and written through the settings singleton.
 */
package com.welvera.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import com.welvera.mainview.LoggedInMainScreen;
import com.welvera.mainview.MainActivity;
import com.welvera.mainview.R;
import com.welvera.settings.SettingsManager;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Collections;

import stubs.sip.SipUserAgent;

/**
 * Pushes as the push service delivers them: the c2dm RECEIVE broadcast to the manifest's receiver, with String
 * extras, to a phone logged in to the TJA510 stand-in (own SIP id 31) that was launched before.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NotificationsBroadcastReceiverTest extends LoggedInMainScreen {

    /**
     * getInstance returns the settings singleton, so values set here are the ones the receiver
     * reads in the same process.
     */
    private static final SettingsManager SETTINGS = SettingsManager.getInstance();

    /**
     * Extras come in key and value pairs, so push("type", "7") puts type=7; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static void push(String... extras) throws InterruptedException {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < extras.length; i += 2) push.putExtra(extras[i], extras[i + 1]);
        app().sendBroadcast(push);
        // run(200) takes two steps, each sleeping 20 ms of real time and advancing the main looper
        // by 100 ms, so the receiver and its threads can finish before the assertions.
        run(200);
    }

    private void callPush(String type, String callerId, String... more) throws InterruptedException {
        String[] extras = {"type", type, "callerName", "Front door", "callerId", callerId, "hasVideo", "1",
                "localIp", station.address()};
        // The fixed fields come first and more is appended after them: callPush("2", "11",
        // "callHistoryId", "1") gives the 10 fixed strings plus 2, which is 12 strings or 6 pairs.
        String[] all = java.util.Arrays.copyOf(extras, extras.length + more.length);
        System.arraycopy(more, 0, all, extras.length, more.length);
        push(all);
    }

    /** The app's process goes to the background (true) or comes back (false), as the system reports it. */
    private static void background(boolean background) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app().getPackageName(),
                1, new String[]{app().getPackageName()});
        // The whole process list is replaced by this one entry, so the last call wins; cached
        // importance is how the system reports a background process.
        process.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(app().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    private static NotificationManager notifications() {
        return app().getSystemService(NotificationManager.class);
    }

    private static String title(int id) {
        Notification n = shadowOf(notifications()).getNotification(id);
        // Gives null when nothing is posted under the id, which lets until() poll for a title that
        // has not appeared yet.
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static Intent tap(int id) {
        // Reads the intent saved in the notification's PendingIntent, which is what a tap would
        // start, without starting it; a missing notification gives NullPointerException.
        return shadowOf(shadowOf(notifications()).getNotification(id).contentIntent).getSavedIntent();
    }

    @Test
    public void incomingCallRingsInTheBackgroundAndOpensTheCallScreen() throws Exception {
        logIn();
        fromTheLauncher(); // the splash screen picked the ringtone
        callPush("0", "11");
        assertEquals(0, shadowOf(notifications()).size()); // in the foreground the app rings by itself

        background(true);
        callPush("0", "99");
        assertEquals(0, shadowOf(notifications()).size()); // not a provisioned caller
        callPush("0", "11");
        assertEquals("Incoming call : Front door", title(1));
        // The ringtone belongs to the channel, not to the notification, so the test looks up the
        // channel the notification was posted to.
        NotificationChannel channel = notifications().getNotificationChannel(
                shadowOf(notifications()).getNotification(1).getChannelId());
        assertTrue(channel.getId().startsWith("incomming_channel"));
        assertEquals("android.resource://com.welvera.doorphone/raw/aa_ring", String.valueOf(channel.getSound()));

        // The push sent the caller id as the String "11", and the tap intent carries it back as
        // the int 11.
        Intent open = tap(1);
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("callactivity", false));
        assertEquals(11, open.getIntExtra("callerId", 0));
        // The process is reported in front again before MainActivity starts from the tap intent.
        background(false);
        MainActivity main = start(MainActivity.class, open);
        // The station can ring the phone only once SIP registration holds; run(2500) then gives
        // another 2.5 s of looper time before ring(11).
        until("the SIP registration", 5000, () -> SipUserAgent.getInstance().isRegistered());
        run(2500);
        assertTrue(station.ring(11));
        until("the call", 3000, () -> "Incoming call - Front door".equals(text(main, R.id.callingStatusTextView)));
    }

    @Test
    public void answeredMissedAndFloorCallPushes() throws Exception {
        logIn();
        background(true);
        callPush("0", "11");
        // Caller 31 is this phone's own SIP id, so notification 1 keeps its ringing title.
        push("type", "1", "callerId", "31"); // answered by this phone: nothing to say
        assertEquals("Incoming call : Front door", title(1));
        String ringing = shadowOf(notifications()).getNotification(1).getChannelId();
        assertNotNull(notifications().getNotificationChannel(ringing)); // deleting it would silence the ringing call
        // An answer from another id, 32, replaces the title of notification 1 under the same id.
        push("type", "1", "callerId", "32");
        assertEquals("Someone answered the call", title(1));

        callPush("2", "11", "callHistoryId", "1", "thumbnailId", "101");
        assertNull(notifications().getNotificationChannel(ringing)); // a later push drops the incoming call channel
        // Polled rather than asserted at once, because the missed-call notification is waited for
        // with the thumbnail.
        until("the thumbnail", 3000, () -> "Missed call".equals(title(1)));
        Notification missed = shadowOf(notifications()).getNotification(1);
        assertEquals("Front door", missed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(missed.getLargeIcon()); // the station's picture of the caller
        assertNotNull(notifications().getNotificationChannel(BaseNotificationsBroadcastReceiver.CHANNEL_ID_NORMAL));
        // A second missed call turns the title into a count, and each history id is stored in
        // list_notification followed by a comma, giving "1,2,".
        callPush("2", "12", "callHistoryId", "2", "thumbnailId", "102");
        assertEquals("You have 2 missed calls", title(1));
        assertEquals("1,2,", SETTINGS.getSettingStringValue("list_notification"));
        assertTrue(tap(1).getBooleanExtra("notif", false)); // opens the recent calls

        // Type 7 is posted under id 2, so it sits beside the missed-call notification instead of
        // replacing it.
        push("type", "7");
        assertEquals("Floor call", title(2));
        assertTrue(tap(2).getBooleanExtra("floorcall", false));
    }

    @Test
    public void aMissedCallIsToldWithoutItsPictureWhenTheStationIsOutOfReach() throws Exception {
        logIn();
        background(true);
        station.stop();
        callPush("2", "11", "callHistoryId", "1", "thumbnailId", "101");
        // Only the prefix is checked. With the station stopped, the missed call must still be
        // posted within the timeout.
        until("the missed call", 3000, () -> title(1) != null && title(1).startsWith("You have 1 "));
    }

    @Test
    public void pushesAreMutedUntilTheChosenTime() throws Exception {
        logIn();
        background(true);
        SETTINGS.setSettingIntValue("notification", 0);
        SETTINGS.setSettingStringValue("notif_until_time", "0"); // until switched back on
        // This push and the next come while notifications are muted; the size check below covers
        // both.
        push("type", "7");
        SETTINGS.setSettingStringValue("notif_until_time", String.valueOf(System.currentTimeMillis() + 60000));
        push("type", "7");
        assertEquals(0, shadowOf(notifications()).size());

        // An end time one second in the past ends the mute, so the next push shows and the
        // notification setting is set back to 1.
        SETTINGS.setSettingStringValue("notif_until_time", String.valueOf(System.currentTimeMillis() - 1000));
        push("type", "7");
        assertEquals("Floor call", title(2));
        assertEquals(1, SETTINGS.getSettingIntValue("notification"));
    }
}
