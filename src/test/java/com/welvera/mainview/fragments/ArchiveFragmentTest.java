/*
 * Tests the archives tab of the logged-in main screen. Opening the tab downloads the station's
 * pictures and videos into the app's files directory and database, and lists them under date or
 * place headers. Each test starts from an emptied database. It opens the tab through openArchives,
 * which waits until no stored archive lacks its media. It then acts through the screen, the
 * station's HTTP API or the station's events, and checks the screen, files, database and station
 * state together.
 */
package com.welvera.mainview.fragments;

import static com.welvera.mainview.fragments.CallHistoryFragmentTest.confirm;
import static com.welvera.mainview.fragments.CallHistoryFragmentTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvera.DBAdapter;
import com.welvera.mainview.LoggedInMainScreen;
import com.welvera.mainview.MainActivity;
import com.welvera.mainview.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The archives tab of the main screen against the TJA510 stand-in (archive: picture 101, 2 s video 102). */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ArchiveFragmentTest extends LoggedInMainScreen {

    @Before
    public void freshDatabase() {
        // The database helper keeps its content from test to test, so its table is dropped first
        // to start like a fresh install.
        DBAdapter db = DBAdapter.getInstance(app());
        db.open(db.getDb()).dropTable();
    }

    /**
     * Opens the archives tab and waits for its downloads. Host settings: Robolectric decodes no media, so its media
     * player is told every file is a 2 s clip and its frame grabber the frame of the station's video.
     */
    public static void openArchives(MainActivity main) throws InterruptedException {
        // Any media source reports a duration of 2000 ms with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Registers a 640 by 480 frame at time 1 for the downloaded video's path, so that grabbing
        // its thumbnail yields a bitmap.
        ShadowMediaMetadataRetriever.addScaledFrame(DataSource.toDataSource(app().getFilesDir() + "/archive/video/Video-102.mp4"),
                1, 640, 480, Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888));
        select(main, R.id.action_archives);
        DBAdapter db = DBAdapter.getInstance(app());
        // Ready when at least one archive is stored and none still lacks its file. The extra 500
        // ms lets the list lay itself out.
        until("the downloads", 5000, () -> db.getCountArchive() > 0 && db.getCountListArchiveNoMedia() == 0);
        run(500);
    }

    /** The media tiles, top first. */
    public static List<View> media(MainActivity main) {
        RecyclerView grid = main.findViewById(R.id.listviewArchive);
        List<View> tiles = new ArrayList<>();
        // Only children holding the media image view count as tiles, so header rows are skipped.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).findViewById(R.id.image_imagememory) != null) tiles.add(grid.getChildAt(i));
        }
        return tiles;
    }

    /** Headers and tiles in the list, shown or not. */
    private static int entries(MainActivity main) {
        // Counts adapter items rather than laid-out children. Two headers and two tiles give 4.
        return ((RecyclerView) main.findViewById(R.id.listviewArchive)).getAdapter().getItemCount();
    }

    private static String headers(MainActivity main) {
        // Reads every text in the list. The asserted results hold only header lines, so tiles add
        // no text here.
        return texts(main.findViewById(R.id.listviewArchive));
    }

    private static File file(String path) {
        return new File(app().getFilesDir(), path);
    }

    private void delete(String path) throws Exception {
        // Deletes through the station's HTTP API with basic authentication, so the app learns of
        // the change only from the station.
        new OkHttpClient().newCall(new Request.Builder().delete().url("http://" + station.address() + path)
                .header("Authorization", Credentials.basic("admin", "admin1234")).build()).execute().close();
    }

    @Test
    public void listsMediaByDateAndPlaceKeptAfterTheirDownload() throws Exception {
        MainActivity main = mainScreen();
        openArchives(main);
        // One header per date, newest first.
        assertEquals("01/12/2026\n30/11/2026\n", headers(main));
        assertEquals(View.VISIBLE, media(main).get(0).findViewById(R.id.img_player).getVisibility()); // the video
        assertTrue(file("archive/image/Image-101.jpg").length() > 0);
        assertTrue(file("archive/video/Video-102.mp4").length() > 0);
        assertTrue(file("archive/image/Image-102.jpg").length() > 0); // the video's thumbnail
        // The place tab regroups the same media under camera names.
        main.findViewById(R.id.lnrOnglet_lieu).performClick();
        run(300);
        assertEquals("Front door\nDrive camera\n", headers(main));

        // With the station stopped, reopening the tab must rebuild from the database and the
        // stored files. The headers stay, there are 4 entries, and no archive lacks its media.
        station.stop();
        select(main, R.id.action_recent);
        select(main, R.id.action_archives);
        assertEquals("Front door\nDrive camera\n", headers(main));
        assertEquals(4, entries(main));
        assertEquals(0, DBAdapter.getInstance(app()).getCountListArchiveNoMedia());
    }

    @Test
    public void selectsSharesAndDeletesSelectedThenAll() throws Exception {
        MainActivity main = mainScreen();
        openArchives(main);
        main.findViewById(R.id.lnrOnglet_select).performClick();
        run(300);
        // Index 1 is the picture, since index 0 is the video with the play icon.
        media(main).get(1).performClick();
        run(300);
        assertEquals("1 archive selected", texts(main.findViewById(R.id.lnrNbArchiveSelected)).trim());
        assertEquals(View.GONE, main.findViewById(R.id.bottomNavigationView).getVisibility());
        main.findViewById(R.id.share_list_media).performClick();
        // Sharing starts a chooser, and the send intent it wraps is read from EXTRA_INTENT.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("[content://com.welvera.doorphone.provider/access_shared/Image-101.jpg]", uris.toString());
        // The shared picture is copied under the external files directory and offered through a
        // content URI.
        assertTrue(new File(app().getExternalFilesDir(null), "access_shared/Image-101.jpg").exists());
        run(300);

        media(main).get(1).performClick();
        run(300);
        main.findViewById(R.id.delete_list_archive).performClick();
        confirm();
        // Deleting the picture leaves one header and one tile, 2 entries. The station keeps one
        // archive and the local picture file is gone.
        until("the deletion", 5000, () -> entries(main) == 2);
        assertEquals("01/12/2026\n", headers(main));
        assertEquals(1, station.state().getAsJsonArray("archive").size());
        assertFalse(file("archive/image/Image-101.jpg").exists());

        // Delete-all empties the station's archive, then the empty view shows and the database
        // holds no archive.
        main.findViewById(R.id.txtDelAll).performClick();
        confirm();
        until("the station's archive deleted", 5000, () -> station.state().getAsJsonArray("archive").size() == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lnrnoarchive).getVisibility());
        assertEquals(0, DBAdapter.getInstance(app()).getCountArchive());
    }

    @Test
    public void websocketEventsAddAndRemoveMedia() throws Exception {
        MainActivity main = mainScreen();
        openArchives(main);
        // A snapshot taken for the first called element creates a new archive on the station. Its
        // event makes the app download it, adding a header and a tile: 4 becomes 6.
        int id = station.takeSnapshot(station.state().getAsJsonObject("provisioning").getAsJsonArray("calledElements")
                .get(0).getAsJsonObject());
        until("the new picture", 5000, () -> entries(main) == 6 && file("archive/image/Image-" + id + ".jpg").exists());
        delete("/API/runtime/imagememory/" + id);
        until("the picture deleted elsewhere", 5000, () -> entries(main) == 4);
        // existArchive returns an empty string once the id is gone from the database.
        assertEquals("", DBAdapter.getInstance(app()).existArchive(String.valueOf(id)));
    }

    @Test
    public void aPictureAnsweredAfterTheTabIsGoneIsDropped() throws Exception {
        MainActivity main = mainScreen();
        openArchives(main);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from any thread are collected instead of ending the run, so a
        // failing late callback shows up in the list.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            synchronized (station) { // the station answers nothing until the tab is gone
                station.takeSnapshot(station.state().getAsJsonObject("provisioning").getAsJsonArray("calledElements")
                        .get(0).getAsJsonObject());
                run(1000);
                // The fragment is removed with commitNow while the snapshot answer is still held
                // back, so the answer arrives after the tab is gone.
                main.getSupportFragmentManager().beginTransaction()
                        .remove(main.getSupportFragmentManager().findFragmentByTag("ArchiveFragment")).commitNow();
            }
            // Two seconds after the lock is released let the held answer reach the app.
            run(2000);
        } finally {
            // Restores the previous handler even if the block throws, so later tests keep it.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals("[]", crashes.toString());
    }
}
