/*
 * Opens PopUpMedia from the main screen's recent calls or archives, using the tab and row helpers
 * of CallHistoryFragmentTest and ArchiveFragmentTest. The tests check playback, sharing, deletion
 * and what happens when a call comes in. Each test reaches the screen through mainScreen, so the
 * phone is logged in and registered. The @Before drops the DBAdapter table so rows from earlier
 * tests do not carry over. Deletions are checked on both sides: the station's state arrays shrink
 * and the local file is gone. PackageMonitorShadow is installed for every test in the class.
 */
package com.welvera.mainview;

import static com.welvera.mainview.fragments.CallHistoryFragmentTest.confirm;
import static com.welvera.mainview.fragments.CallHistoryFragmentTest.row;
import static com.welvera.mainview.fragments.CallHistoryFragmentTest.selectRecent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welvera.DBAdapter;
import com.welvera.mainview.fragments.ArchiveFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubs.host.PackageMonitorShadow;

/** The media popup of a call or an archive item, opened from the main screen against the TJA510 stand-in. */
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = PackageMonitorShadow.class)
public class PopUpMediaTest extends LoggedInMainScreen {

    /**
     * The table is dropped before mainScreen runs, so the lists are filled from the station's
     * state alone.
     */
    @Before
    public void freshDatabase() {
        DBAdapter db = DBAdapter.getInstance(app());
        db.open(db.getDb()).dropTable();
    }

    /**
     * Opens the Recent tab, clicks the "Front door" row and starts the popup from the intent that
     * click sent. It returns once the snapshot drawable is set, polled for up to 5000 ms because
     * the picture loads later.
     */
    private PopUpMedia callPicture(MainActivity main) throws Exception {
        selectRecent(main);
        row(main, "Front door").performClick();
        PopUpMedia popup = start(PopUpMedia.class, nextStarted());
        until("the picture", 5000, () -> ((ImageView) popup.findViewById(R.id.img_snapshot)).getDrawable() != null);
        return popup;
    }

    /**
     * Robolectric does not create the surface by itself, so every registered callback is told
     * surfaceCreated. Playback starts from there and gets 500 ms to begin.
     */
    private static void play(PopUpMedia popup) throws InterruptedException {
        SurfaceView surface = popup.findViewById(R.id.videoSurface);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder()); // the host's window shows the surface
        }
        run(500);
    }

    @Test
    public void playsSharesAndDeletesAnArchiveVideo() throws Exception {
        MainActivity main = mainScreen();
        ArchiveFragmentTest.openArchives(main);
        ArchiveFragmentTest.media(main).get(0).performClick(); // the drive camera's video
        PopUpMedia popup = start(PopUpMedia.class, nextStarted());
        play(popup);
        assertTrue(popup.isPlaying());
        // texts joins the popup's texts with newlines: name, date, time, then position 00:00 and
        // length 00:02.
        assertEquals("Drive camera\n01/12/2026\n09:20\n00:00\n00:02\n", texts(popup.findViewById(R.id.lnrPopSnapShot)));

        popup.findViewById(R.id.share_media).performClick();
        // The started intent wraps the actual send intent in EXTRA_INTENT, and its stream is a
        // content URI of the app's provider.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        assertEquals("content://com.welvera.doorphone.provider/access_shared/Video-102.mp4",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        popup.findViewById(R.id.delete_media).performClick();
        // After confirming, the popup finishes once the deletion is done. By then the station's
        // archive has one item left and the local video file is gone.
        confirm();
        until("the deletion", 5000, popup::isFinishing);
        assertEquals(1, station.state().getAsJsonArray("archive").size());
        assertFalse(new File(app().getFilesDir(), "archive/video/Video-102.mp4").exists());
    }

    @Test
    public void showsArchiveMediaNotKeptYet() throws Exception {
        MainActivity main = mainScreen();
        ArchiveFragmentTest.openArchives(main);
        run(1500); // the list's own download passes are over
        // Clearing H_Archive_Media and deleting the file means the popup has no kept copy and must
        // download the video itself.
        DBAdapter.getInstance(app()).getDb().delete("H_Archive_Media", null, null);
        File video = new File(app().getFilesDir(), "archive/video/Video-102.mp4");
        assertTrue(video.delete());
        ArchiveFragmentTest.media(main).get(0).performClick();
        PopUpMedia player = start(PopUpMedia.class, nextStarted());
        // Playback is tried only after the downloaded file exists again.
        until("the downloaded video", 5000, video::exists);
        play(player);
        assertTrue(player.isPlaying());

        ArchiveFragmentTest.media(main).get(1).performClick(); // the front door's picture
        PopUpMedia picture = start(PopUpMedia.class, nextStarted());
        ImageView image = picture.findViewById(R.id.img_snapshot);
        // A non-null getCreatedFromBytes shows that the bitmap was decoded from downloaded bytes,
        // not merely that a drawable was set.
        until("the downloaded picture", 5000, () -> ((BitmapDrawable) image.getDrawable()).getBitmap() != null
                && shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromBytes() != null);
    }

    @Test
    public void deletesACallsPictureOnlyOnceConfirmed() throws Exception {
        PopUpMedia popup = callPicture(mainScreen());
        popup.findViewById(R.id.delete_media).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run(1000);
        assertFalse(popup.isFinishing());
        assertEquals(2, station.state().getAsJsonArray("callHistory").size());

        popup.findViewById(R.id.delete_media).performClick();
        confirm();
        until("the deletion", 5000, popup::isFinishing);
        assertEquals(1, station.state().getAsJsonArray("callHistory").size());
        // existCallHistory("1") gives "" once the call's local row is gone, and the call's image
        // file is removed with it.
        assertEquals("", DBAdapter.getInstance(app()).existCallHistory("1"));
        assertFalse(new File(app().getFilesDir(), "recent/image/Image-101.jpg").exists());
    }

    @Test
    public void anIncomingCallLeavesForTheCallTab() throws Exception {
        MainActivity main = mainScreen();
        PopUpMedia popup = callPicture(main);
        // A ring from SIP id 12 must make the popup give way, finishing with result code 1.
        assertTrue(station.ring(12));
        until("the handover", 5000, popup::isFinishing);
        assertEquals(1, shadowOf(popup).getResultCode());
        Intent back = nextStarted();
        while (!MainActivity.class.getName().equals(back.getComponent().getClassName())) back = nextStarted();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        selectRecent(main);
        // Selecting Recent before delivering the intent shows that onNewIntent itself switches
        // back to the Call tab.
        main.onNewIntent(back);
        assertEquals(R.id.action_call, ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).getSelectedItemId());
    }
}
