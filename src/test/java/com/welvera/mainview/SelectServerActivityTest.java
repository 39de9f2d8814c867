/*
 * Drives the server list end to end against two door stations started in the test. It first waits
 * until discovery lists both stations. It then checks that refreshing empties the list and fills
 * it again, and that selecting the first row enables sign-in with that row's address. Last, it
 * opens the add-server screen and returns a typed server with the same host as a listed station,
 * which goes to that station's login without adding a row.
 */
package com.welvera.mainview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welvera.Server;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import stubs.station.DoorStation;

/** The server list of the stations UPnP finds: refresh, a station added by hand, sign-in to the selected one. */
public class SelectServerActivityTest extends LegacyScreens {

    @Test
    public void listsTheStationsFoundRefreshesAddsOneAndSignsInToTheSelectedOne() throws Exception {
        // The first station gets HOST and port 80, the values that the sign-in and the typed
        // server are later compared against. The second station is started with defaults.
        DoorStation.start(TJA, HOST, 80);
        DoorStation.start(ISS);
        SelectServerActivity screen = start(SelectServerActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.serverListView);
        until("both stations", 3000, () -> texts(list).equals("Front entrance\nEntrance RTD113\n"));

        screen.findViewById(R.id.refresh_server).performClick();
        run(100);
        // The list is empty right after the refresh click, which shows that the old rows are
        // cleared before discovery answers again.
        assertEquals("", texts(list));
        until("both stations again", 5000, () -> texts(list).equals("Front entrance\nEntrance RTD113\n"));

        View signIn = screen.findViewById(R.id.lnr_sign_in_button);
        // Sign-in stays disabled until a row is selected.
        assertFalse(signIn.isClickable());
        list.getChildAt(0).performClick();
        run(100);
        assertTrue(signIn.isClickable());
        signIn.performClick();
        assertEquals(HOST, server(started(LoginActivity.class, 3000)).getIpAddress());

        screen.findViewById(R.id.lnr_add_server).performClick();
        ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddServerActivity.class.getName(), add.intent.getComponent().getClassName());
        // The add screen is told how many servers are listed: 2 here.
        assertEquals(2, add.intent.getIntExtra("nbServer", 0));
        Server typed = new Server(HOST, HOST, "", Server.TYPE_TJA510); // what the add server screen returns
        shadowOf(screen).receiveResult(add.intent, Activity.RESULT_OK,
                new Intent().putExtra("server", new Gson().toJson(typed)));
        Server login = server(started(LoginActivity.class, 3000));
        assertEquals(TJA, login.getSerialNumber()); // the station found already, now selected
        // The count stays at 2 because the typed server matches a station that is already listed.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
