/*
 * Tests the recent-calls tab. The app fetches the station's call history into its database and
 * lists it. The tab filters missed calls, deletes calls in edit mode together with their media,
 * follows history events from the station, and opens a call's picture in a popup. The public
 * static helpers switch tabs, read rows as "station: status" lines, find a row by station name and
 * confirm the latest dialog. ArchiveFragmentTest also imports select and confirm.
 */
package com.welvera.mainview.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.welvera.DBAdapter;
import com.welvera.mainview.LoggedInMainScreen;
import com.welvera.mainview.MainActivity;
import com.welvera.mainview.PopUpMedia;
import com.welvera.mainview.R;
import com.welvera.settings.SettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The recent tab of the main screen against the TJA510 stand-in: list, missed filter, edit mode, websocket, media. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CallHistoryFragmentTest extends LoggedInMainScreen {

    /** The database helper is a process singleton, so it outlives a test inside one class: start as a new phone. */
    @Before
    public void freshDatabase() {
        DBAdapter db = DBAdapter.getInstance(app());
        db.open(db.getDb()).dropTable();
    }

    public static void select(MainActivity main, int tab) throws InterruptedException {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(tab);
        // 1500 ms after switching lets the tab's fragment load.
        run(1500);
    }

    /** The recent tab, once the station's calls are listed. */
    public static void selectRecent(MainActivity main) throws InterruptedException {
        select(main, R.id.action_recent);
        // Ready once the list shows at least one row.
        until("the calls", 5000, () -> !rows(main).isEmpty());
    }

    /** The rows shown, top first: station name and status. */
    public static String rows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.callhistoryListView);
        StringBuilder out = new StringBuilder();
        // A list that is not visible yields no rows, so an empty string also covers a hidden list
        // that still has children.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.append(((TextView) row.findViewById(R.id.station)).getText()).append(": ")
                    .append(((TextView) row.findViewById(R.id.status)).getText()).append('\n');
        }
        return out.toString();
    }

    public static View row(MainActivity main, String station) {
        RecyclerView list = main.findViewById(R.id.callhistoryListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches the first laid-out row whose texts contain the name as a substring.
            if (texts(list.getChildAt(i)).contains(station)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + station);
    }

    public static void confirm() throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(1500);
    }

    private MainActivity recentTab() throws Exception {
        MainActivity main = mainScreen();
        selectRecent(main);
        return main;
    }

    @Test
    public void listsTheStationsCallsAndFiltersTheMissedOnes() throws Exception {
        MainActivity main = mainScreen();
        // Adds a copy of the second entry with id 9 and status 2. The list and the database still
        // hold 2 calls, so that entry is left out.
        JsonObject hidden = station.state().getAsJsonArray("callHistory").get(1).getAsJsonObject().deepCopy();
        hidden.addProperty("id", 9);
        hidden.addProperty("status", 2);
        station.state().getAsJsonArray("callHistory").add(hidden);
        selectRecent(main);
        assertEquals("Garden gate: Answered by Mobile 1\nFront door: Missed\n", rows(main));
        assertEquals(2, DBAdapter.getInstance(app()).getCountCallHistory());
        main.findViewById(R.id.onglet_missed).performClick();
        run(300);
        assertEquals("Front door: Missed\n", rows(main));
        main.findViewById(R.id.onglet_all).performClick();
        run(300);
        assertEquals("Garden gate: Answered by Mobile 1\nFront door: Missed\n", rows(main));
    }

    @Test
    public void editModeDeletesOneCallThenAllWithTheirMedia() throws Exception {
        MainActivity main = recentTab();
        row(main, "Front door").performClick();
        // Starting the popup from the row's intent downloads the call's picture under the recent
        // directory.
        start(PopUpMedia.class, nextStarted());
        File media = new File(app().getFilesDir(), "recent/image/Image-101.jpg");
        until("the call's picture", 5000, media::exists);

        main.findViewById(R.id.onglet_edit).performClick();
        row(main, "Garden gate").findViewById(R.id.lnrDel).performClick();
        run(200);
        // The first control opens the row's delete, the second deletes that one call on the
        // station and in the list.
        row(main, "Garden gate").findViewById(R.id.lnrDellOne).performClick();
        until("the deletion of one call", 5000, () -> rows(main).equals("Front door: Missed\n"));
        assertEquals(1, station.state().getAsJsonArray("callHistory").size());
        // Deleting one call leaves the other call's picture in place.
        assertTrue(media.exists());

        main.findViewById(R.id.txtDellAll).performClick();
        confirm();
        until("the station's calls deleted", 5000, () -> station.state().getAsJsonArray("callHistory").size() == 0);
        assertEquals("", rows(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lnrnocallhistory).getVisibility());
        assertEquals(0, DBAdapter.getInstance(app()).getCountCallHistory());
        // Delete-all also removes the downloaded picture.
        assertFalse(media.exists());
    }

    @Test
    public void websocketEventsAddAndRemoveCalls() throws Exception {
        MainActivity main = recentTab();
        assertTrue(station.ring(12));
        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigationView);
        // A ring switches the app to the call tab, so the test returns to the recent tab before
        // ending the call.
        until("the call tab", 5000, () -> tabs.getSelectedItemId() == R.id.action_call);
        selectRecent(main);
        // Ending the call puts a missed call from the garden gate on top, and the database then
        // holds 3 calls.
        station.endCall();
        until("the new call", 5000, () -> rows(main).startsWith("Garden gate: Missed\n"));
        assertEquals(3, DBAdapter.getInstance(app()).getCountCallHistory());

        String uid = SettingsManager.getInstance().getSettingStringValue("uuid");
        // Deletes call 1 from this phone's uuid history through HTTP, as another client would. The
        // app drops the Front door row when the station reports it.
        new OkHttpClient().newCall(new Request.Builder().delete()
                .url("http://" + station.address() + "/API/runtime/callhistory/" + uid + "/1")
                .header("Authorization", Credentials.basic("admin", "admin1234")).build()).execute().close();
        until("the call deleted elsewhere", 5000, () -> !rows(main).contains("Front door"));
        assertEquals(2, DBAdapter.getInstance(app()).getCountCallHistory());
    }

    @Test
    public void opensACallsPictureWhichStaysAfterItsDownload() throws Exception {
        MainActivity main = recentTab();
        row(main, "Garden gate").performClick();
        // A call without media starts nothing.
        assertNull(nextStarted()); // no media
        row(main, "Front door").performClick();
        Intent intent = nextStarted();
        assertEquals(PopUpMedia.class.getName(), intent.getComponent().getClassName());
        PopUpMedia popup = start(PopUpMedia.class, intent);
        until("the picture", 5000, () -> ((ImageView) popup.findViewById(R.id.img_snapshot)).getDrawable() != null);
        // The popup shows the station, date and time, one line each.
        assertEquals("Front door\n30/11/2026\n18:02\n", texts(popup.findViewById(R.id.lnr_text_info)));

        popup.findViewById(R.id.lnrAllImgSnapShot).performClick();
        // Clicking the picture area closes the popup.
        assertTrue(popup.isFinishing());
        station.stop();
        PopUpMedia again = start(PopUpMedia.class, intent);
        assertEquals(View.GONE, again.findViewById(R.id.lnrloading).getVisibility());
        // With the station stopped, a new popup shows the stored picture at once, with no loading
        // indicator.
        assertTrue(((ImageView) again.findViewById(R.id.img_snapshot)).getDrawable() != null);
    }
}
