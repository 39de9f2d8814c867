package com.welvera.mainview.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welvera.mainview.LoggedInMainScreen;
import com.welvera.mainview.MainActivity;
import com.welvera.mainview.PopUpMedia;
import com.welvera.mainview.R;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@LazyApplication(LazyApplication.LazyLoad.ON)
public class CallHistoryFragmentTest extends LoggedInMainScreen {

    private MainActivity tab(MainActivity main, int item) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(item);
        run(2000);
        return main;
    }

    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void explore() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        MainActivity main = mainScreen();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addScaledFrame(DataSource.toDataSource(app().getFilesDir() + "/archive/video/Video-102.mp4"), 1, 640, 480, frame);
        tab(main, R.id.action_recent);
        RecyclerView list = main.findViewById(R.id.callhistoryListView);
        row(list, "Front door").performClick();
        Intent popup = nextStarted();
        System.err.println("POPUP " + popup + " " + popup.getExtras());
        PopUpMedia p = start(PopUpMedia.class, popup);
        run(2000);
        System.err.println("PTEXTS " + texts(p.getWindow().getDecorView()));
        System.err.println("IMG " + ((android.widget.ImageView) p.findViewById(R.id.img_snapshot)).getDrawable() + " loading=" + p.findViewById(R.id.lnrloading).getVisibility());
        java.nio.file.Files.walk(app().getFilesDir().toPath()).forEach(f -> System.err.println("F " + f + " " + f.toFile().length()));
        p.findViewById(R.id.share_media).performClick();
        Intent share = nextStarted();
        System.err.println("SHARE " + share + " " + share.getExtras() + " " + (share.getExtras() != null ? share.getParcelableExtra(Intent.EXTRA_INTENT) : null));
        p.findViewById(R.id.lnrAllImgSnapShot).performClick();
        run(500);
        tab(main, R.id.action_archives);
        run(4000);
        java.nio.file.Files.walk(app().getFilesDir().toPath()).forEach(f -> System.err.println("F " + f + " " + f.toFile().length()));
        RecyclerView grid = main.findViewById(R.id.listviewArchive);
        System.err.println("GRID " + grid.getChildCount());
        grid.getChildAt(1).performClick();
        popup = nextStarted();
        System.err.println("POPUP2 " + popup + " " + popup.getExtras());
        p = start(PopUpMedia.class, popup);
        run(1000);
        android.view.SurfaceView sv = p.findViewById(R.id.videoSurface);
        for (android.view.SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(sv.getHolder());
        run(1000);
        System.err.println("P2TEXTS " + texts(p.getWindow().getDecorView()) + " playing=" + p.isPlaying());
    }
}
