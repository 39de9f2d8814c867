/*
 * Tests the call tab of the main screen against a door station and a SIP user agent. The station
 * rings a SIP id, and the app names the caller from its provisioning. The tab's buttons answer,
 * decline or end the call, toggle the speaker, release the door, run actions, switch cameras and
 * take snapshots. Checks read the screen text, the user agent's call status, and the commands and
 * call history recorded by the station. After each action, run advances time so the app can react.
 */
package com.welvera.mainview.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvera.call.CallManager;
import com.welvera.call.CallStateSpeaker;
import com.welvera.mainview.LoggedInMainScreen;
import com.welvera.mainview.MainActivity;
import com.welvera.mainview.R;
import com.welvera.settings.SettingsManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import stubs.sip.SipUserAgent;

/** The call tab of the TJA510 main screen against the door station and SIP stand-ins. */
public class CallFragmentTest extends LoggedInMainScreen {

    /**
     * The process-wide SIP agent, read for its call status, its registration and the last address
     * dialed.
     */
    private static final SipUserAgent UA = SipUserAgent.getInstance();

    @Test
    public void incomingCallRingsWithTheCallersNameAndIsAnsweredAndEnded() throws Exception {
        MainActivity main = mainScreen();
        JsonArray history = station.state().getAsJsonArray("callHistory");
        // The history size before the call, so the new entry is found at that index afterwards.
        int calls = history.size();
        // ring reports whether the station placed the call to SIP id 11.
        assertTrue(station.ring(11));
        run(500);
        assertEquals("Incoming call - Front door", text(main, R.id.callingStatusTextView));
        assertEquals("Front door", text(main, R.id.camName));
        tap(main.findViewById(R.id.phoneImage));
        run(500);
        assertEquals(SipUserAgent.CallStatus.ESTABLISHED, UA.getStatus());
        assertEquals("In call - Front door", text(main, R.id.callingStatusTextView));
        assertEquals(CallStateSpeaker.ON, CallManager.getInstance().getStateSpeaker()); // a video door answers on the speaker
        tap(main.findViewById(R.id.handFreeImageButton));
        assertEquals(CallStateSpeaker.OFF, CallManager.getInstance().getStateSpeaker());
        // Toggling the speaker leaves the call established.
        assertEquals(SipUserAgent.CallStatus.ESTABLISHED, UA.getStatus());
        tap(main.findViewById(R.id.hangupImageButton));
        run(500);
        assertEquals(SipUserAgent.CallStatus.IDLE, UA.getStatus());
        assertEquals("No call", text(main, R.id.callingStatusTextView));
        // The station adds the history entry after the hang-up, so the test waits for it.
        until("the call's history entry", 3000, () -> history.size() == calls + 1);
        assertEquals("Front door", history.get(calls).getAsJsonObject().get("callingOutdoorName").getAsString());
        assertEquals("Mobile 1", history.get(calls).getAsJsonObject().get("answeredBy").getAsString());
    }

    /** On a wider phone too, the hang-up button shows beside the answer button while it rings, and declines. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void ringingCallIsDeclinedWithTheHangUpButton() throws Exception {
        MainActivity main = mainScreen();
        assertTrue(station.ring(11));
        run(500);
        // Hang-up while ringing declines the call: the agent goes back to idle and no call is
        // shown.
        tap(main.findViewById(R.id.hangupImageButton));
        run(500);
        assertEquals(SipUserAgent.CallStatus.IDLE, UA.getStatus());
        assertEquals("No call", text(main, R.id.callingStatusTextView));
    }

    @Test
    public void doorReleaseFollowsTheConfirmationSettings() throws Exception {
        MainActivity main = mainScreen();
        SettingsManager settings = SettingsManager.getInstance();
        settings.setSettingIntValue("always", 1);
        View key = main.findViewById(R.id.keyImageButton);
        key.performClick();
        // With always set, each release asks first. The negative answer sends nothing, so only the
        // positive one produces the first command.
        answer("Open the door and hang up?", DialogInterface.BUTTON_NEGATIVE);
        key.performClick();
        answer("Open the door and hang up?", DialogInterface.BUTTON_POSITIVE);
        until("the door release", 3000, () -> station.commands().size() == 1);
        settings.setSettingIntValue("never", 1); // "never" wins over "always"
        // Keeps the latest dialog so the later steps can tell whether a new one appeared.
        Dialog last = ShadowDialog.getLatestDialog();
        key.performClick();
        // With never set, the second release goes out without a dialog.
        until("the door release", 3000, () -> station.commands().size() == 2);
        settings.setSettingIntValue("never", 0);
        settings.setSettingIntValue("always", 0);
        settings.setSettingIntValue("just_in_remote", 1); // asks only away from home: here it is local
        key.performClick();
        until("the door release", 3000, () -> station.commands().size() == 3);
        // Still the same dialog, so no question was asked for the local just_in_remote case.
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("doorrelease 31", "doorrelease 31", "doorrelease 31"), station.commands());
        // With remoteaccess set to true, just_in_remote asks again, which shows as a new dialog.
        settings.setSettingStringValue("remoteaccess", "true");
        key.performClick();
        assertNotSame(last, ShadowDialog.getLatestDialog());
        answer("Open the door and hang up?", DialogInterface.BUTTON_NEGATIVE);
        settings.setSettingIntValue("just_in_remote", 0);
    }

    @Test
    public void actionsCameraSwitchSnapshotAndACallToTheDoor() throws Exception {
        MainActivity main = mainScreen();
        // Swiping up from the bottom bar opens the action list.
        swipeUp(main.findViewById(R.id.bottomBarButton));
        run(500);
        ListView actions = main.findViewById(R.id.listAction);
        assertEquals("Main light\nGarage door\nPorch light\n", texts(actions));
        // Clicks every listed action. Each one sends a station command that is checked below with
        // the snapshot.
        for (int i = 0; i < actions.getChildCount(); i++) {
            actions.getChildAt(i).findViewById(R.id.actionButton).performClick();
        }
        main.findViewById(R.id.switchCamera).performClick();
        until("the camera switch", 3000, () -> "Drive camera".equals(text(main, R.id.camName)));
        main.findViewById(R.id.switchCamera).performClick();
        until("the camera switch", 3000, () -> "Front door".equals(text(main, R.id.camName)));
        main.findViewById(R.id.snapshot).performClick();
        List<String> sent = Arrays.asList("lightcontrol 31", "relay 31 30", "relay 31 31", "takesnapshot 31");
        // containsAll ignores order and any extra commands, so the check holds whatever order the
        // replies arrive in.
        until("the commands", 3000, () -> station.commands().containsAll(sent));
        assertEquals(View.VISIBLE, main.findViewById(R.id.record_bar).getVisibility()); // recordType 1: a 10 s clip
        main.findViewById(R.id.phoneImage).performClick();
        run(500);
        // Pressing the phone button with no call dials the door's SIP id 11 at the station's
        // address.
        assertEquals("sip:11@" + station.address(), UA.getLastDialed());
        assertEquals("In call - Front door", text(main, R.id.callingStatusTextView));
        UA.remoteHangUp(null);
        // 10500 ms outlasts the 10 s clip, so the record bar is hidden again afterwards.
        run(10500);
        assertEquals("No call", text(main, R.id.callingStatusTextView));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.record_bar).getVisibility());
    }

    /** A station whose provisioning gives its door no place in the camera order. */
    @Test
    public void callerWithoutAnOrderRings() throws Exception {
        logIn();
        for (JsonElement e : station.state().getAsJsonObject("provisioning").getAsJsonArray("calledElements")) {
            // Removes order only from the element with id 11.
            if (e.getAsJsonObject().get("id").getAsInt() == 11) e.getAsJsonObject().remove("order");
        }
        // Tells the app that the provisioning changed, so it loads the version without the order.
        station.provisioningChanged();
        MainActivity main = start(MainActivity.class, fromTheLauncher());
        // The call is placed only after SIP registration and a further 2500 ms of run time.
        until("the SIP registration", 5000, () -> UA.isRegistered());
        run(2500);
        assertTrue(station.ring(11));
        run(500);
        assertEquals("Incoming call - Front door", text(main, R.id.callingStatusTextView));
    }

    /** A SIP id the stored provisioning lacks (an element the station got after the phone's last provisioning). */
    @Test
    public void callerUnknownToTheProvisioningIsHungUp() throws Exception {
        MainActivity main = mainScreen();
        JsonObject side = new JsonObject();
        side.addProperty("id", 13);
        side.addProperty("name", "Side door");
        side.addProperty("sipId", 13);
        side.addProperty("order", 5);
        side.addProperty("outdoorAudioVideo", 0);
        side.addProperty("category", "OUTDOOR_STATION");
        // The side door with SIP id 13 is added to the station's state only. provisioningChanged
        // is not called, so the app's stored provisioning does not have it.
        station.state().getAsJsonObject("provisioning").getAsJsonArray("calledElements").add(side);
        assertTrue(station.ring(13));
        run(1000);
        // The app hangs up on the unknown caller: the agent is idle and no call is shown.
        assertEquals(SipUserAgent.CallStatus.IDLE, SipUserAgent.getInstance().getStatus());
        assertEquals("No call", text(main, R.id.callingStatusTextView));
    }

    private static void answer(String question, int button) throws InterruptedException {
        // Cast to the appcompat dialog so that getButton can reach its buttons.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(question));
        dialog.getButton(button).performClick();
        run(100);
    }

    /** A fling upwards on the view, as a finger gives it. */
    private static void swipeUp(View view) {
        // The three events share down time t, with the move and the up 20 and 40 ms later. Going
        // from y 600 to 100, that is 500 px in 40 ms, a fast upward fling.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, 100, 0));
    }
}
