/*
 * Reaches the ISS300 main screen through ISS300Screen's start, logged in as 41. It checks SIP
 * registered at the station's address on the local path, the call tab shown first with recent and
 * archives hidden, and switching between the call and settings tabs. It also checks that a
 * provisioning change on the station reaches the screen after a pause and resume.
 */
package com.welvera.mainview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.welvera.ProvisionningSearcher;
import com.welvera.mainview.fragments.ISS300CallFragment;
import com.welvera.mainview.fragments.ISS300SettingsFragment;

import org.junit.Test;

/** The ISS300/RTD113 main screen: autologin, SIP with the stored login, its two tabs, provisioning sync. */
public class ISS300MainActivityTest extends ISS300Screen {

    /**
     * The fragment now in the container, which the bottom tabs swap.
     */
    private Object shownFragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void autologinOpensTheCallAndSettingsTabsWithSipRegisteredAsTheLogin() throws Exception {
        start();
        assertEquals("41", agent.getAccount());
        assertEquals(station.address(), agent.getRegistrar());
        assertFalse(agent.isRemote());
        assertTrue(shownFragment() instanceof ISS300CallFragment);
        String shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Entrance\n"));
        BottomNavigationView tabs = activity.findViewById(R.id.bottomNavigationView);
        assertFalse(tabs.getMenu().findItem(R.id.action_recent).isVisible());
        assertFalse(tabs.getMenu().findItem(R.id.action_archives).isVisible());
        tabs.setSelectedItemId(R.id.action_settings);
        // Gives the tab switch 200 ms before the fragment is checked.
        run(200);
        assertTrue(shownFragment() instanceof ISS300SettingsFragment);
        tabs.setSelectedItemId(R.id.action_call);
        run(200);
        assertTrue(shownFragment() instanceof ISS300CallFragment);
    }

    @Test
    public void backOnTheScreenItTakesTheChangedProvisioningAndRestartsSip() throws Exception {
        start();
        // Renames the first called element in the station's provisioning, then tells the station
        // its provisioning changed.
        JsonObject door = station.state().getAsJsonObject("provisioning").getAsJsonArray("calledElements").get(0).getAsJsonObject();
        door.addProperty("name", "Front gate");
        station.provisioningChanged();
        // Pause then resume is the return to the screen. The resume fetches the provisioning again
        // and restarts SIP, seen as a newly started service because start() cleared the started
        // list.
        controller.pause().resume();
        until("the SIP service bound again", 10000, () -> shadowOf(app()).getNextStartedService() != null);
        assertEquals("Front gate", ProvisionningSearcher.getCalledElementByOrder(0).getName());
        // After 500 ms the camName view shows the new name and the agent is registered again.
        run(500);
        View view = activity.findViewById(R.id.camName);
        assertEquals("Front gate", ((android.widget.TextView) view).getText().toString());
        assertTrue(agent.isRegistered());
    }
}
