/*
 * Drives the pending-invitations screen against the running CloudServer: it signs in on Home,
 * opens the screen from Home's first list item and waits for the single invitation. It then takes
 * that invitation out of the server's shared state so that accepting fails and the item shows the
 * error. It puts the invitation back and checks that a second accept empties the list and that
 * Home then lists the installation. Each wait goes through until, with a timeout in milliseconds.
 */
package com.meltevik.elcomaccess.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.meltevik.elcomaccess.home.databinding.FragmentVnextHomeBinding;
import com.meltevik.elcomaccess.home.fragment.PendingInvitationsFragment;
import com.meltevik.sweetmyhager.CloudAppTest;

import org.junit.Test;

import stubs.cloud.CloudServer;

/** The pending invitations of the cloud account: the list from Home, a refused accept, an accepted one. */
public class PendingInvitationsTest extends CloudAppTest {

    @Test
    public void acceptingShowsTheRefusalOnTheItemThenJoinsTheInstallation() throws Exception {
        HomeActivity home = startHome();
        FragmentVnextHomeBinding homeView = signIn(home);
        // Clicking Home's first item starts the invitations screen, and the next line builds that
        // screen from the intent the click started.
        homeView.myWelveraRecyclerView.getChildAt(0).performClick();
        PendingInvitationsActivity screen = launch(PendingInvitationsActivity.class,
                started(PendingInvitationsActivity.class));
        RecyclerView list = ((PendingInvitationsFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer)).getViewDatabinding().recyclerView;
        until("the invitation", 3000, () -> list.getChildCount() == 1);
        assertTrue(texts(list), texts(list).contains("Office") && texts(list).contains("2099-12-31"));

        // The cloud has withdrawn the invitation: accepting it fails, the item says so.
        JsonArray invitations = CloudServer.running().state().getAsJsonArray("invitations");
        // remove(0) hands back the element, so the same invitation can be added back unchanged
        // before the retry.
        JsonElement invitation = invitations.remove(0);
        list.getChildAt(0).findViewById(R.id.itemCard).performClick();
        TextView error = list.getChildAt(0).findViewById(R.id.errorSection);
        until("the error", 5000, () -> error.getVisibility() == View.VISIBLE);
        assertEquals(app().getString(com.welvera.mainview.R.string.servers_myhager_activation_failure), error.getText().toString());

        // With the invitation restored, the second click on the same row succeeds and the row
        // leaves the list.
        invitations.add(invitation);
        list.getChildAt(0).findViewById(R.id.itemCard).performClick();
        until("the invitation accepted", 5000, () -> list.getChildCount() == 0);
        until("Home lists the installation", 10000, () -> texts(homeView.myWelveraRecyclerView).contains("Office"));
    }
}
