/*
 * Robolectric tests of the call tab, driven through the station and SIP agent that the
 * ISS300Screen base provides. Each test calls start(), acts through view clicks, taps or the
 * station and agent, then uses until() with a labelled time limit to wait for the status text or
 * the agent's call status. The stream test counts live threads named "mjpeg-play" to show that
 * only one stream is read at a time while the selected element changes. The call tests cover ring,
 * answer, speaker, decline, hang-up and a second caller. The DTMF tests check the code the agent
 * last received and that the call then ends.
 */
package com.welvera.mainview.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvera.call.CallManager;
import com.welvera.call.CallState;
import com.welvera.call.CallStateSpeaker;
import com.welvera.mainview.ISS300Screen;
import com.welvera.mainview.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.sip.SipUserAgent.CallStatus;

/** The ISS300 call tab: MJPEG video of the selected element, cycling, calls, door and light by DTMF. */
public class ISS300CallFragmentTest extends ISS300Screen {

    /**
     * Throws ClassCastException if the id does not name a TextView.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Calls performClick directly; the call buttons in these tests go through tap() instead.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** The threads drawing an MJPEG stream (one per stream being read). */
    private static List<Thread> playing() {
        // Thread.getAllStackTraces covers every thread in the JVM, and the isAlive check drops a
        // thread that ends after that snapshot is taken.
        List<Thread> playing = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("mjpeg-play") && t.isAlive()) playing.add(t);
        }
        return playing;
    }

    /**
     * Shared by the in-call tests. Element 1 rings, CallManager must be INCOMING_CALL, the phone
     * image answers, and the agent must reach ESTABLISHED. The call is left up for the caller to
     * go on with.
     */
    private void ringingThenAnswered() throws Exception {
        assertTrue(station.ring(1));
        until("ringing", 3000, () -> text(R.id.callingStatusTextView).equals("Incoming call - Entrance"));
        assertEquals(CallState.INCOMING_CALL, CallManager.getInstance().getState());
        tap(activity.findViewById(R.id.phoneImage));
        until("in call", 3000, () -> text(R.id.callingStatusTextView).equals("In call - Entrance"));
        assertEquals(CallStatus.ESTABLISHED, agent.getStatus());
        // the hang-up and speaker buttons show their art (view alpha, not image alpha)
        assertEquals(255, ((ImageButton) activity.findViewById(R.id.hangupImageButton)).getImageAlpha());
        assertEquals(255, ((ImageButton) activity.findViewById(R.id.handFreeImageButton)).getImageAlpha());
    }

    @Test
    public void showsTheSelectedElementsMjpegStreamAndCyclesThroughTheElements() throws Exception {
        start();
        // The reader thread is captured only once exactly one exists, so entrance is the Entrance
        // element's player.
        until("the stream", 3000, () -> playing().size() == 1);
        Thread entrance = playing().get(0);
        assertEquals("Entrance", text(R.id.camName));
        assertEquals(View.GONE, activity.findViewById(R.id.failVideo).getVisibility());

        // A stopped player ends after the frame it is reading: frames keep coming from the station.
        click(R.id.switchCamera);
        // Waiting for the old thread to die, and not only for a count of one, shows that the first
        // player stopped instead of a second one starting beside it.
        until("the camera's stream alone", 1500, () -> !entrance.isAlive() && playing().size() == 1);
        assertEquals("Garden camera", text(R.id.camName));
        assertEquals(View.GONE, activity.findViewById(R.id.failVideo).getVisibility());
        // The key button follows the selected element: it is off for the camera and on again once
        // a second switch brings Entrance back.
        assertFalse(activity.findViewById(R.id.keyImageButton).isEnabled());
        click(R.id.switchCamera);
        assertEquals("Entrance", text(R.id.camName));
        assertTrue(activity.findViewById(R.id.keyImageButton).isEnabled());
    }

    /** On a wider phone too: the speaker button beside the hang-up button toggles the speaker and the call goes on. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void answersAnIncomingCallAndEndsIt() throws Exception {
        start();
        ringingThenAnswered();
        run(500);
        // The speaker state is captured before the tap, so the check only needs it to differ
        // afterwards, not to hold a given value.
        CallStateSpeaker speaker = CallManager.getInstance().getStateSpeaker();
        tap(activity.findViewById(R.id.handFreeImageButton));
        assertNotEquals(speaker, CallManager.getInstance().getStateSpeaker());
        // Toggling the speaker must leave the SIP call itself ESTABLISHED.
        assertEquals(CallStatus.ESTABLISHED, agent.getStatus());
        tap(activity.findViewById(R.id.hangupImageButton));
        until("ended", 3000, () -> text(R.id.callingStatusTextView).equals("No call"));
        assertEquals(CallStatus.IDLE, agent.getStatus());
        assertEquals(CallState.CALL_ENDED, CallManager.getInstance().getState());
    }

    @Test
    public void declinesARingingCall() throws Exception {
        start();
        assertTrue(station.ring(1));
        until("ringing", 3000, () -> text(R.id.callingStatusTextView).equals("Incoming call - Entrance"));
        // The hang-up button is tapped while the call is still ringing, so it declines; the result
        // is the same CALL_ENDED state as a finished call.
        run(300);
        tap(activity.findViewById(R.id.hangupImageButton));
        until("declined", 3000, () -> agent.getStatus() == CallStatus.IDLE);
        assertEquals(CallState.CALL_ENDED, CallManager.getInstance().getState());
    }

    @Test
    public void hangsUpOnACallerItDoesNotKnow() throws Exception {
        start();
        // The call from "99" reaches the agent directly, not through station.ring. The app must
        // end it unanswered: the agent goes IDLE and the status never reads as an incoming call.
        assertTrue(agent.incomingCall("99"));
        until("hung up", 3000, () -> agent.getStatus() == CallStatus.IDLE);
        // Waiting after IDLE lets a late status update land before the text is checked.
        run(300);
        assertEquals(CallState.CALL_ENDED, CallManager.getInstance().getState());
        assertFalse(text(R.id.callingStatusTextView).startsWith("Incoming call"));
    }

    @Test
    public void opensTheDoorByDtmfAndHangsUp() throws Exception {
        start();
        assertTrue(station.ring(1));
        until("ringing", 3000, () -> text(R.id.callingStatusTextView).equals("Incoming call - Entrance"));
        // The key is clicked while ringing, without answering; the 8000 ms limit covers both the
        // DTMF being sent and the hang-up that must follow it.
        click(R.id.keyImageButton);
        until("door opened and hung up", 8000, () -> "96".equals(agent.getLastDtmf()) && agent.getStatus() == CallStatus.IDLE);
        until("ended", 3000, () -> text(R.id.callingStatusTextView).equals("No call"));
    }

    @Test
    public void switchesTheLightByCallingTheDoorUnit() throws Exception {
        start();
        ListView actions = activity.findViewById(R.id.listAction);
        // getView with a null convertView builds a fresh row for position 0, apart from the list's
        // laid-out children; the first action must be "Main light".
        View light = actions.getAdapter().getView(0, null, actions);
        assertEquals("Main light", ((TextView) light.findViewById(R.id.nameTextView)).getText().toString());
        light.findViewById(R.id.actionButton).performClick();
        until("light switched and hung up", 8000, () -> "97".equals(agent.getLastDtmf()) && agent.getStatus() == CallStatus.IDLE);
        // Switching the light is an outgoing call: the agent dials user 10 at the station's
        // address, sends "97" and returns to IDLE.
        assertEquals("sip:10@" + station.address(), agent.getLastDialed());
    }

    @Test
    public void refusesASecondCallDuringACall() throws Exception {
        start();
        ringingThenAnswered();
        // A second caller, "10", arrives during the call. getWaiting() turning null shows the
        // agent no longer holds it, while the first call stays ESTABLISHED and still names
        // Entrance.
        assertTrue(agent.incomingCall("10"));
        until("second call refused", 3000, () -> agent.getWaiting() == null);
        run(300);
        assertEquals(CallStatus.ESTABLISHED, agent.getStatus());
        assertEquals("In call - Entrance", text(R.id.callingStatusTextView));
        click(R.id.hangupImageButton);
        until("the first call ended", 3000, () -> agent.getStatus() == CallStatus.IDLE);
    }
}
