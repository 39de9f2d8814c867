/*
 * Tests of the settings tab on the same screen. settingsTab() starts the activity, selects the
 * settings item and keeps the hosted fragment's root view, which click() and shown() then search.
 * Dialog helpers read and press the newest AlertDialog Robolectric recorded. drag() builds
 * DragEvents by reflection, so the door and camera list can be reordered without a real window.
 * The checks read stored settings, the station's recorded pairings and the order
 * ProvisionningSearcher reports.
 */
package com.welvera.mainview.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.DragEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welvera.ProvisionningSearcher;
import com.welvera.RingTones;
import com.welvera.mainview.ISS300Screen;
import com.welvera.mainview.R;
import com.welvera.mainview.SplashscreenActivity;
import com.welvera.settings.SettingsManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The ISS300 settings: its sections, the door/camera order, log out and revoke. */
public class ISS300SettingsFragmentTest extends ISS300Screen {

    /**
     * The same singleton the app writes, so values set through the UI are read back here.
     */
    private final SettingsManager settings = SettingsManager.getInstance();
    /**
     * Null until settingsTab() runs; every helper that searches it needs that call first.
     */
    private View view;

    private void settingsTab() throws Exception {
        start();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.action_settings);
        run(200);
        // Read after run(200), so the view belongs to the fragment shown after the navigation
        // change.
        view = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
    }

    private void click(int id) throws InterruptedException {
        view.findViewById(id).performClick();
        // The 100 ms run lets work started by the click happen before the caller's assertions.
        run(100);
    }

    private boolean shown(int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    private static String title() {
        // Fails with a NullPointerException if the latest dialog has no appcompat title view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Answers the dialog on top; returns its title. */
    private static String answer(int button) throws InterruptedException {
        // The title is read before the click, since pressing the button can dismiss this dialog or
        // open another that getLatestDialog would then return.
        String title = title();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        run(100);
        return title;
    }

    /** A drag event as the window delivers it, at (x, y) of the list, dragging the given row. */
    private static DragEvent drag(int action, View row, float x, float y) {
        // DragEvent has no public constructor, so reflection builds one and sets the private
        // action, local state (the dragged row) and coordinates that its getters return; x and y
        // are in the list's coordinates.
        DragEvent event = ReflectionHelpers.callConstructor(DragEvent.class);
        ReflectionHelpers.setField(event, "mAction", action);
        ReflectionHelpers.setField(event, "mLocalState", row);
        ReflectionHelpers.setField(event, "mX", x);
        ReflectionHelpers.setField(event, "mY", y);
        return event;
    }

    @Test
    public void opensTheApplicationAccountNotificationAndAboutSections() throws Exception {
        settingsTab();
        assertTrue(shown(R.id.door_cam));
        click(R.id.application);
        assertTrue(shown(R.id.application_container));
        // Turning on "always" stores 1 and leaves "never" at 0, so the two modes are not on
        // together.
        click(R.id.alwaysSwitch);
        assertEquals(1, settings.getSettingIntValue("always"));
        assertEquals(0, settings.getSettingIntValue("never"));
        click(R.id.myaccount);
        assertTrue(shown(R.id.myaccount_container));
        assertTrue(((Switch) view.findViewById(R.id.autoLoginSwitch)).isChecked());
        click(R.id.notification);
        assertTrue(shown(R.id.notification_container));
        ListView tones = view.findViewById(R.id.ringtonesListView);
        // Clicks position 1 with id 1 and no view; the stored "sound" must equal that item's real
        // sound name.
        tones.performItemClick(null, 1, 1);
        assertEquals(((RingTones) tones.getAdapter().getItem(1)).getRealNameSound(), settings.getSettingStringValue("sound"));
        click(R.id.about);
        assertTrue(shown(R.id.version_container));
        // The version label fills in only once the station answers, so the test waits for the
        // label followed by " 2.1.3".
        until("the station's version", 5000, () -> ((TextView) view.findViewById(R.id.access_gate)).getText().toString()
                .equals(activity.getString(R.string.access_gate_version) + " 2.1.3"));
    }

    @Test
    public void savesTheDoorAndCameraOrderDraggedAndKeepsItOverAProvisioningUpdate() throws Exception {
        settingsTab();
        click(R.id.door_cam);
        run(200);
        ListView list = view.findViewById(R.id.lv_doorcam);
        // Rows come from the laid-out children, so child 0 is the top row: Entrance before the
        // drag.
        View entrance = list.getChildAt(0);
        View camera = list.getChildAt(1);
        assertEquals("Entrance", name(entrance));
        assertEquals("Garden camera", name(camera));

        // The long click on the handle starts the drag. The list then gets the sequence a window
        // sends: started, a drop at the centre of the Entrance row (half its width and height,
        // inside row 0), and ended. Dropping on row 0 moves the camera to position 0.
        camera.findViewById(R.id.drag_button).performLongClick();
        list.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, camera, 0, 0));
        list.dispatchDragEvent(drag(DragEvent.ACTION_DROP, camera, entrance.getWidth() / 2f, entrance.getHeight() / 2f));
        list.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_ENDED, camera, 0, 0));
        run(300);
        assertEquals("Garden camera", name(list.getChildAt(0)));
        // The new order is stored where ProvisionningSearcher reads it, not only shown in the
        // list.
        assertEquals("Garden camera", ProvisionningSearcher.getCalledElementByOrder(0).getName());
        assertEquals("Entrance", ProvisionningSearcher.getCalledElementByOrder(1).getName());

        // A provisioning change on the station, version "2" once fetched, must keep the saved
        // order: order 0 stays the camera and the call tab opens on it.
        station.provisioningChanged();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.action_call);
        until("the new provisioning", 5000, () -> "2".equals(ProvisionningSearcher.getProvisioning().getVersion()));
        assertEquals("Garden camera", ProvisionningSearcher.getCalledElementByOrder(0).getName());
        run(300);
        assertEquals("Garden camera", ((TextView) activity.findViewById(R.id.camName)).getText().toString());
    }

    @Test
    public void logsOutToTheSplashWithoutAutologin() throws Exception {
        settingsTab();
        click(R.id.myaccount);
        click(R.id.disconnectButton);
        // answer() returns the title, so one line checks that this is the disconnect confirmation
        // and accepts it.
        assertEquals(activity.getString(R.string.popup_title_disconnect), answer(DialogInterface.BUTTON_POSITIVE));
        Intent next = nextStarted();
        assertEquals(SplashscreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Logging out turns autologin off but keeps this phone paired: the station still lists one
        // pairing.
        assertEquals(0, settings.getSettingIntValue("autologin"));
        assertEquals(1, station.state().getAsJsonObject("pairings").size());
    }

    @Test
    public void revokesThisPhoneOnceTheStationIsNotBusy() throws Exception {
        settingsTab();
        click(R.id.myaccount);
        // While the station is busy the revoke is refused: a busy dialog follows and the
        // provisioning stays stored.
        station.setBusy(true);
        click(R.id.revokeDeviceButton);
        assertEquals(activity.getString(R.string.popup_title_revoke), answer(DialogInterface.BUTTON_POSITIVE));
        until("the busy answer", 5000, () -> title().equals(activity.getString(R.string.busy)));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(settings.exist("provisioning"));

        // Once the station is not busy, the same flow removes the provisioning, empties the
        // station's pairings and leaves the agent IDLE.
        station.setBusy(false);
        click(R.id.revokeDeviceButton);
        answer(DialogInterface.BUTTON_POSITIVE);
        until("revoked", 5000, () -> !settings.exist("provisioning"));
        assertEquals(0, station.state().getAsJsonObject("pairings").size());
        assertEquals(stubs.sip.SipUserAgent.CallStatus.IDLE, agent.getStatus());
    }
}
