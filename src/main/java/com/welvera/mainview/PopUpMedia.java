/*
 * Shows one stored image or video from the call history or the archive in a popup sized to the
 * screen, and lets the user delete or share it. onCreate reads the entry id and its source from
 * the intent and asks the database for the media type and for a local copy. It then loads that
 * copy, or requests the file from the server through Connector, whose OkHttp callbacks pass the
 * bytes to chargeUIImage or chargeUIVideo on the UI thread. For video, the activity is also the
 * SurfaceHolder callback, the MediaPlayer prepared listener and the control source for
 * VideoControllerView: a created surface triggers preparation, and onPrepared sizes the views and
 * starts playback. A SIP START_RINGING broadcast, onStop, a tap outside the popup or a successful
 * delete finishes the activity.
 */
package com.welvera.mainview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ShareActionProvider;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.welvera.CallHistory;
import com.welvera.DBAdapter;
import com.welvera.Server;
import com.welvera.ServerSearcher;
import com.welvera.connector.Connector;
import com.welvera.doorphone.ElcomActivity;
import com.welvera.mainview.databinding.PopupMediaBinding;
import com.welvera.settings.SettingsManager;
import com.welvera.sip.SipEvent;
import com.welvera.storage.Storage;
import com.meltevik.elcomaccess.core.app.AnalyticsWrapper;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import timber.log.Timber;

public class PopUpMedia extends ElcomActivity implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener,
        VideoControllerView.MediaPlayerControl {

    /**
     * Compared with the "activity" intent extra to pick the database tables and server endpoints
     * used for loading, deleting and sharing.
     */
    private static final int popupForCallHistory = 1;
    private static final int popupForArchive = 2;
    /**
     * Intent extra key for the analytics category; a value of "calllog" switches the event names
     * used on open.
     */
    public static final String ANALYTICS_ITEM_CATEGORY_EXTRA = "analyticsItemCategoryExtra";

    /**
     * Entry id from the "id" extra. It is passed to the database as a string and is also read by
     * the delete callbacks on OkHttp's background thread.
     */
    private int id;
    /**
     * Source of the entry. A value other than the two constants matches neither loader branch, so
     * chargeUIImage and chargeUIVideo then only switch view visibility.
     */
    private int whereICom = 0;
    private DBAdapter db;

    private MediaPlayer mediaPlayer;
    private VideoControllerView controller;
    /**
     * Set in onPrepared so that surfaceCreated does not call prepareAsync again when a surface is
     * recreated for a player that is already prepared.
     */
    private boolean prepared = false;
    private PopupMediaBinding binding;
    private String analyticsItemCategory;
    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mMessageReceiver;

    /**
     * Converts dp to pixels with the display density and truncates the result. For example, 45 dp
     * at density 2.5 is 112.5, which becomes 112 px.
     */
    private static int convertDpToPixelsForPop(float dp, Context context) {
        Resources resources = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                resources.getDisplayMetrics());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = PopupMediaBinding.inflate(getLayoutInflater());
        View root = binding.getRoot();
        setContentView(root);

        db = DBAdapter.getInstance(this);
        db.open(db.getDb());
        Server server = ServerSearcher.getServer();

        // Screen size in pixels. Both layout branches below derive the popup size from it.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Raw pixel margin, not converted from dp. It is added to the popup width and removed
        // again from the media width.
        int offsetPop = 30;

        int topBarHeightDBI = convertDpToPixelsForPop(50, this);
        int bottomBarHeightDBI = convertDpToPixelsForPop(45, this);
        int containerHeightDBI = convertDpToPixelsForPop(50, this);

        int stationNameHeight;
        int stationNameWidth;

        int containerWidthDBI;

        if (binding != null) {
            ViewGroup.LayoutParams lytPop = binding.lnrPopSnapShot.getLayoutParams();

            // Landscape derives the width from the available height at a 4:3 ratio. At density 1
            // and size.y 1080: 1080 - 120 = 960; top bar 50 + 30 = 80; container 50 + 80 + 45 =
            // 175; image height 960 - 175 = 785; width (int)(785 / 0.75) + 30 = 1046 + 30 = 1076;
            // popup height 785 + 175 = 960.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                stationNameHeight = size.y - size.y / 9;

                topBarHeightDBI += offsetPop;

                containerHeightDBI += (topBarHeightDBI + bottomBarHeightDBI);
                stationNameHeight = stationNameHeight - containerHeightDBI;
                stationNameWidth = (int) (stationNameHeight / 0.75) + offsetPop;
                containerWidthDBI = stationNameWidth;

                // Place in full size
                lytPop.height = stationNameHeight + containerHeightDBI;
                lytPop.width = containerWidthDBI;
            } else {
                // Portrait derives the height from six sevenths of the width at a 4:3 ratio. At
                // density 1 and size.x 1080: width 1080 - 154 = 926; image height (926 - 30) *
                // 0.75 = 672; popup height 50 + 672 + 45 + 50 = 817.
                stationNameWidth = size.x - size.x / 7;
                stationNameHeight = (int) ((stationNameWidth - offsetPop) * 0.75);

                containerHeightDBI = topBarHeightDBI + stationNameHeight + bottomBarHeightDBI
                        + containerHeightDBI;
                containerWidthDBI = stationNameWidth;

                // Place in full size
                lytPop.height = containerHeightDBI;
                lytPop.width = containerWidthDBI;

            }


            // setLayoutParams is called here only in portrait. In landscape the values computed
            // above are assigned to the params object, but no layout request is made at this
            // point.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                binding.lnrPopSnapShot.setLayoutParams(lytPop);
            }

            // Place images at exact size
            ViewGroup.LayoutParams lytImg = binding.lnrMedia.getLayoutParams();
            lytImg.height = stationNameHeight;
            lytImg.width = stationNameWidth - offsetPop;
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                binding.lnrMedia.setLayoutParams(lytImg);
            }
        }

        // Only a SipEvent of START_RINGING under the "SIP_EVENT_TYPE" extra closes the popup;
        // every other event and any intent without extras is ignored.
        mMessageReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    SipEvent type = (SipEvent) bundle.get("SIP_EVENT_TYPE");
                    if (type != null) {
                        if (type == SipEvent.START_RINGING) {
                            closePopupAndRing();
                        }
                    }
                }
            }
        };
        // Listens only to in-process local broadcasts with the action "SIP_EVENT", for as long as
        // the activity exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("SIP_EVENT"));

        // The caller supplies the station name, time and day for the header, plus id, activity and
        // mediaId, which are read below.
        Bundle extras = getIntent().getExtras();
        String stationName = "";
        String time = "";
        String day = "";
        if (extras != null) {
            stationName = extras.getString("callingOutdoorName");
            time = extras.getString("time");
            day = extras.getString("dayName");
            analyticsItemCategory = getIntent().getStringExtra(ANALYTICS_ITEM_CATEGORY_EXTRA);

            if (binding != null) {
                binding.txtStationName.setText(stationName);
            }
            if (binding != null) {
                binding.txtTime.setText(time);
            }
            if (binding != null) {
                binding.txtDay.setText(day);
            }
        }

        // An empty or unknown media type falls through to the image branch below; only the exact
        // string "VIDEO" selects video.
        String mediaType = "";
        int hasSnapShot = 0;
        // Bundle.getInt returns 0 for a missing key, so an absent "activity" extra gives the
        // no-match case described at whereICom.
        id = extras.getInt("id");
        String strId = String.valueOf(id);
        whereICom = extras.getInt("activity");

        // Call-history entries colour the station name red when the call was missed and black
        // otherwise. Archive entries are always black.
        if (whereICom == popupForCallHistory) {

            // Get MediaType
            mediaType = db.getMediaType(strId);

            // A count of local media rows for this entry; any value above zero means a stored copy
            // exists and no download is needed.
            hasSnapShot = db.existCallHistoryMedia(strId);
            int statusCode = db.getStatusCallHistory(strId);
            if (statusCode == CallHistory.STATUS_CALL_HISTORY_MISSED) {
                if (binding != null) {
                    binding.txtStationName.setTextColor(ContextCompat.getColor(this, R.color.doorphone_red_call_log));
                }
            } else {
                if (binding != null) {
                    binding.txtStationName.setTextColor(ContextCompat.getColor(this, R.color.doorphone_black_call_log));
                }
            }
        } else if (whereICom == popupForArchive) {
            mediaType = db.getMediaTypeArchive(strId);

            hasSnapShot = db.existSrcMediaArchive(strId);
            if (binding != null) {
                binding.txtStationName.setTextColor(ContextCompat.getColor(this, R.color.doorphone_black_call_log));
            }

        }

        // With a local copy, the loader is called at once with no bytes and the count. Otherwise
        // the server is asked by the "mediaId" extra, and the callback finishes loading later. The
        // analytics event name depends on whether the category is "calllog".
        if ("VIDEO".equals(mediaType)) {
            if (hasSnapShot > 0) { // desde db leo
                chargeUIVideo(null, hasSnapShot);
            } else { // hay que ir al web service

                int mediaId = extras.getInt("mediaId");
                Connector conn = new Connector(server);
                conn.rest().imagememoryMediaFile(mediaId, server.getSerialNumber(), new CallBackGetImageMemoryMediaFile());
            }
            String analyticsItem = "archive_videoplayed";
            if ("calllog".equals(analyticsItemCategory)){
                analyticsItem = "calllog_videoplayed";
            }
            AnalyticsWrapper.INSTANCE.selectContentButton(analyticsItemCategory, null, analyticsItem);
        } else {
            if (hasSnapShot > 0) { // desde db leo
                chargeUIImage(null, hasSnapShot);
            } else { // hay que ir al web service
                int mediaId = extras.getInt("mediaId");
                Connector conn = new Connector(server);
                conn.rest().imagememoryThumbnail(mediaId, server.getSerialNumber(), new CallBackGetImageMemoryThumbnail());
            }
            String analyticsItem = "archive_imageopened";
            if ("calllog".equals(analyticsItemCategory)){
                analyticsItem = "calllog_imageopened";
            }
            AnalyticsWrapper.INSTANCE.selectContentButton(analyticsItemCategory, null, analyticsItem);
        }

        // Wires delete, share and the two tap areas. Their handlers rely on id and whereICom
        // having been set above.
        if (binding != null) {
            binding.deleteMedia.setOnClickListener(view -> deleteMedia());
        }

        if (binding != null) {
            // Tapping the outer area closes the popup. The inner popup gets a click listener that
            // does nothing, so taps on the popup itself are consumed instead of reaching this
            // handler.
            binding.lnrAllImgSnapShot.setOnClickListener(view -> returnToList());
        }

        if (binding != null) {
            binding.lnrPopSnapShot.setOnClickListener(view -> clickOnPop());
        }

        if (binding != null) {
            binding.shareMedia.setOnClickListener(view -> shareMedia());
        }

    }

    /**
     * Answers the base activity's orientation hook with false; toggleFullScreen requests
     * orientation changes itself.
     */
    @Override
    protected boolean shouldBlockOrientation() {
        return false;
    }

    /**
     * Any stop of this activity finishes it with RESULT_CANCELED, so the popup does not come back
     * when the user returns.
     */
    @Override
    protected void onStop() {
        super.onStop();
        closePopup();
    }

    /**
     * Unregisters the SIP receiver, detaches the controller from this control source and releases
     * the player before the base class tears down. Each step is skipped when its object was never
     * created, such as controller and mediaPlayer for images.
     */
    @Override
    protected void onDestroy() {
        if (mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        }
        if (controller != null) {
            controller.hide();
            controller.setMediaPlayer(null);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * A touch not consumed by a child view shows the playback controls when a video controller
     * exists; returning false leaves the event unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (controller != null) {
            controller.show();
        }
        return false;
    }

    /**
     * Runs for both the normal and the fullscreen surface. The player is always attached to the
     * new surface, but prepareAsync starts only before the first onPrepared, and a call in the
     * wrong player state is logged instead of thrown.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
        if (!prepared) {
            try {
                mediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                Timber.w(e, "surfaceCreated: fail prepare async");
            }
        }

    }

    /**
     * In landscape, when the fullscreen surface reports its size, the fullscreen container is
     * shown, and video output and controls move there before playback starts. Any other surface
     * change just redirects video output and anchors the controls to the normal container.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        int orientation = this.getResources().getConfiguration().orientation;
        if (binding != null && orientation == Configuration.ORIENTATION_LANDSCAPE &&
                holder.equals(binding.videoSurfaceFullscreen.getHolder())) {
            binding.lnrFullscreen.setVisibility(View.VISIBLE);

            mediaPlayer.setDisplay(binding.videoSurfaceFullscreen.getHolder());
            controller.setMediaPlayer(this);
            controller.setAnchorView(binding.videoSurfaceContainerFullScreen);

            mediaPlayer.start();

        } else {
            mediaPlayer.setDisplay(holder);
            if (binding != null) {
                controller.setAnchorView(binding.videoSurfaceContainer);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    /**
     * Resizes the surface and its container to the video's aspect ratio at the current surface
     * width. For example, 1280x720 gives a ratio of 1.78, so a 900 px wide surface gets a height
     * of 506 px. Playback then starts, and the controls appear 100 ms later through a Handler on
     * the UI thread.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (binding != null) {
            prepared = true;

            // resize containers
            float originalWidth = mediaPlayer.getVideoWidth();
            float originalHeight = mediaPlayer.getVideoHeight();
            float ratio = originalWidth / originalHeight;

            int surfaceHeight = (int) (binding.videoSurface.getWidth() / ratio);

            ViewGroup.LayoutParams videoParams = binding.videoSurface.getLayoutParams();
            videoParams.height = surfaceHeight;
            binding.videoSurface.setLayoutParams(videoParams);

            videoParams = binding.lnrvideosnapshot.getLayoutParams();
            videoParams.height = surfaceHeight;
            binding.lnrvideosnapshot.setLayoutParams(videoParams);

            controller.setMediaPlayer(this);
            controller.setAnchorView(binding.videoSurfaceContainer);
            mediaPlayer.start();
            Handler mHandler = new Handler();
            mHandler.postDelayed(() -> controller.show(), 100);
        }
    }

    /**
     * These MediaPlayerControl methods are used by VideoControllerView and forward directly to
     * mediaPlayer; they assume a video player has been created.
     */
    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(int i) {
        mediaPlayer.seekTo(i);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * Fixed answers: no buffering progress is reported, and pausing and seeking in both directions
     * are always offered.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    /**
     * Fullscreen is defined purely by the current orientation: landscape counts as fullscreen, any
     * other orientation does not.
     */
    @Override
    public boolean isFullScreen() {
        boolean fullscreen = false;
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullscreen = true;
        }
        Timber.d("isFullScreen: " + fullscreen);
        return fullscreen;
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    /**
     * Pauses and resets the player, which returns MediaPlayer to its idle state with no data
     * source. It then requests landscape when the device is in portrait and portrait in every
     * other case.
     */
    @Override
    public void toggleFullScreen() {
        Timber.d("toggleFullScreen");
        mediaPlayer.pause();
        mediaPlayer.reset();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The main activity class depends on the connected server's type string. CLEAR_TOP with
     * SINGLE_TOP brings an existing instance forward instead of stacking a new one, and the extra
     * asks it to show the call tab.
     */
    private void closePopupAndRing() {
        Server server = ServerSearcher.getServer();

        Class clazz;
        if (server != null && "urn:schemas-elcom-de:device:iss-300:1".equals(server.getServerType())) {
            clazz = ISS300MainActivity.class;
        } else {
            clazz = MainActivity.class;
        }

        Intent mainActIntent = new Intent(PopUpMedia.this, clazz);
        mainActIntent.putExtra("displayCallTabExtra", true);
        mainActIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainActIntent);

        // RESULT_FIRST_USER tells the caller that the popup closed for an incoming call, unlike
        // closePopup's RESULT_CANCELED.
        setResult(RESULT_FIRST_USER);
        finish();
    }

    /**
     * Shared exit used by onStop, the outer tap and both successful delete callbacks.
     */
    private void closePopup() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * OkHttp calls these callbacks on a background thread, so the database is written here while
     * every view update is posted with runOnUiThread. A 304 or an unlisted code changes nothing
     * and leaves the loading view visible.
     */
    private class CallBackGetImageMemoryThumbnail implements Callback {

        /**
         * A network failure still hides the loading view. For call-history entries no image is
         * set; for archive entries the stored path, if any, is decoded.
         */
        @Override
        public void onFailure(Call call, IOException e) {
            Timber.w(e, "imagememoryThumbnail : failure");
            PopUpMedia.this.runOnUiThread(() -> chargeUIImage(null, 0));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            int code = response.code();
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {

                Timber.d("imagememoryThumbnail : success en 304");

            } else if ((code == HttpURLConnection.HTTP_OK)) {
                // The downloaded bytes are stored in the database under the entry id before being
                // shown. The database write runs on OkHttp's thread, and only the UI update is
                // posted.
                final byte[] body = response.body().bytes();
                Timber.d("imagememoryThumbnail : success en 200" + body);
                String strId = String.valueOf(id);
                db.insertImgSnapShot(strId, body);
                PopUpMedia.this.runOnUiThread(() -> chargeUIImage(body, 0));
            } else if (code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                Timber.d("imagememoryThumbnail : fail with 500");

                PopUpMedia.this.runOnUiThread(() -> chargeUIImage(null, 0));

            } else {
                Timber.d("failed when imagememoryThumbnail (code:" + code + ")");
            }
            // Closing the response in every branch releases its connection, including the 304 and
            // unlisted-code branches that show nothing.
            response.close();

        }

    }

    /**
     * Unlike the thumbnail callback, this one writes nothing to the database; saving the video and
     * recording its path happen in chargeUIVideo. Failure, 404 and 500 all lead to its no-bytes
     * path, while 304 and other codes leave the loading view visible.
     */
    private class CallBackGetImageMemoryMediaFile implements Callback {

        @Override
        public void onFailure(Call call, IOException e) {
            Timber.w(e, "imagememoryMediaFile : failure");
            PopUpMedia.this.runOnUiThread(() -> chargeUIVideo(null, 0));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            int code = response.code();
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {

                Timber.d("imagememoryMediaFile : success en 304");

            } else if ((code == HttpURLConnection.HTTP_OK)) {
                final byte[] body = response.body().bytes();
                Timber.d("imagememoryMediaFile : success en 200" + body);
                PopUpMedia.this.runOnUiThread(() -> chargeUIVideo(body, 0));
            } else if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                Timber.d("imagememoryMediaFile : fail with 404");
                PopUpMedia.this.runOnUiThread(() -> chargeUIVideo(null, 0));
            } else if (code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                Timber.d("imagememoryMediaFile : fail with 500");
                PopUpMedia.this.runOnUiThread(() -> chargeUIVideo(null, 0));
            } else {
                Timber.d("failed when imagememoryMediaFile (code:" + code + ")");
            }
            response.close();

        }

    }

    /**
     * The call-history clear endpoint counts only 204 No Content as success. The local file path
     * is then read from the database, and the file and row are removed before the popup closes,
     * all on OkHttp's thread. Network failures and other codes leave the popup open without
     * feedback.
     */
    private class CallBackDeleteCallHistory implements Callback {

        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            int code = response.code();
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {

                Timber.d("callhistoryClear : success en 304");

            } else if ((code == HttpURLConnection.HTTP_NO_CONTENT)) {
                // The response body is read only to be logged.
                Timber.d("callhistoryClear : success en 200 :" + response.body().string());
                String strId = String.valueOf(id);
                //Obtengo src para luego borrar
                String src = db.getSrcMediaCallHistory(strId);
                File f = new File(src);
                //Borro el archivo
                f.delete();
                //Borro registro
                db.delCallHistory(id);

                closePopup();
            } else {
                Timber.d("failed when callhistory (code:" + code + ")");
            }
            response.close();

        }

    }

    /**
     * The archive clear endpoint counts only 200 as success, unlike the call-history endpoint's
     * 204. The local file and archive row are then removed the same way before closing.
     */
    private class CallBackDeleteImageMemory implements Callback {

        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            int code = response.code();
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {

                Timber.d("ImageMemoryClear : success en 304");

            } else if ((code == HttpURLConnection.HTTP_OK)) {
                Timber.d("ImageMemoryClear : success en 200 :" + response.body().string());
                String strId = String.valueOf(id);
                //Obtengo src para luego borrar
                String src = db.getSrcMediaArchive(strId);
                File f = new File(src);
                //Borro el archivo
                f.delete();
                //Borro registro
                db.delArchive(id);
                closePopup();
            } else {
                Timber.d("failed when ImageMemoryClear (code:" + code + ")");
            }
            response.close();

        }

    }


    /**
     * downloadedBytes holds freshly downloaded bytes; localMediaCount is the count from the local
     * existence check.
     * For call-history entries an existing local entry is used first, and only when none exists
     * are the bytes decoded, saved under the entry's media id and recorded. Archive entries show
     * the downloaded bytes, else the stored path. decodeFile returns null for a missing or
     * unreadable file, which clears the image view.
     */
    private void chargeUIImage(byte[] downloadedBytes, int localMediaCount) {
        // Switches to the image view before any lookup, so the loading view disappears even when
        // nothing can be displayed.
        if (binding != null) {
            binding.lnrloading.setVisibility(View.GONE);
        }
        if (binding != null) {
            binding.lnrvideosnapshot.setVisibility(View.GONE);
        }
        if (binding != null) {
            binding.lnrimgsnapshot.setVisibility(View.VISIBLE);
        }

        String strId = String.valueOf(id);
        String path = "";

        // Primero: traigo el snapshot a la UI
        if (whereICom == popupForCallHistory) {
            // A call-history entry with neither downloaded bytes nor a local count shows nothing.
            // The database is checked again here so that a copy stored since onCreate is reused
            // instead of being saved a second time.
            if (downloadedBytes != null || localMediaCount > 0) {
                if (db.existCallHistoryMedia(strId) != 0) { // lo leo en db
                    path = db.getSrcMediaCallHistory(strId);
                } else { // hay que guardar
                    // Decodes the downloaded bytes so that Storage.saveImage receives a Bitmap.
                    Bitmap b = BitmapFactory.decodeByteArray(downloadedBytes, 0, downloadedBytes.length);

                    // Proceso la información de descarga
                    int idMedia = db.getMediaId(strId);
                    // If saving fails, the method returns without recording a row or setting the
                    // image, and the image view stays empty.
                    try {
                        path = Storage.saveImage(this, b, idMedia, 2).toString();
                    } catch (IOException e) {
                        Timber.w(e, "saveImage: ");
                        return;
                    }
                    String mt = db.getMediaType(strId);

                    // Guardo en BD local
                    db.insertCallHistoryMedia(id, idMedia, mt, path);
                }
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (binding != null) {
                    binding.imgSnapshot.setImageBitmap(bitmap);
                }
            }
        } else if (whereICom == popupForArchive) {
            // Archive entries look up the stored path, and downloaded bytes take priority over it.
            // Nothing is saved here; an empty path yields a null bitmap.
            if (db.existSrcMediaArchive(strId) != 0) { // lo leo en db
                path = db.getSrcMediaArchive(strId);
            }
            Bitmap bitmap = downloadedBytes != null ? BitmapFactory.decodeByteArray(downloadedBytes, 0, downloadedBytes.length) : BitmapFactory.decodeFile(path);
            if (binding != null) {
                binding.imgSnapshot.setImageBitmap(bitmap);
            }
        }


    }

    /**
     * Switches to the video view and determines a local file path for the entry: an existing one,
     * or one created by saving the downloaded bytes. It then creates the player and controller for
     * that file; playback itself begins later, through the surface callbacks and onPrepared.
     */
    private void chargeUIVideo(byte[] downloadedBytes, int localMediaCount) {
        if (binding != null) {
            binding.lnrloading.setVisibility(View.GONE);
        }
        if (binding != null) {
            binding.lnrvideosnapshot.setVisibility(View.VISIBLE);
        }
        if (binding != null) {
            binding.lnrimgsnapshot.setVisibility(View.GONE);
        }

        String strId = String.valueOf(id);
        String path = "";

        // Primero: traigo el snapshot a la UI
        if (whereICom == popupForCallHistory) {
            // With nothing to play for a call-history entry, the surface is hidden and a centred
            // no_media image is added to its parent, and sharing is disabled. The method returns
            // before mediaPlayer and controller are created, which is why onTouchEvent and
            // onDestroy check them for null.
            if (downloadedBytes == null && localMediaCount <= 0) {
                Timber.d("chargeUIVideo: nothing to load");

                if (binding != null) {
                    binding.videoSurface.setVisibility(View.INVISIBLE);
                }
                FrameLayout parent = (FrameLayout) binding.videoSurface.getParent();
                ImageView imgFile = new ImageView(this);
                FrameLayout.LayoutParams tLayoutParams =
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER);
                imgFile.setLayoutParams(tLayoutParams);
                imgFile.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.no_media));

                parent.addView(imgFile);
                parent.setBackgroundColor(ContextCompat.getColor(this, R.color.no_media_background));
                if (binding != null) {
                    binding.shareSpace.setEnabled(false);
                }
                if (binding != null) {
                    binding.shareSpace.setVisibility(View.INVISIBLE);
                }
                return;
            }
            // Same reuse-or-save rule as chargeUIImage, except that the bytes are written to
            // storage as they are, without decoding. The new path is then recorded under the media
            // id from the database.
            if (db.existCallHistoryMedia(strId) != 0) { // lo leo en db
                path = db.getSrcMediaCallHistory(strId);
            } else { // hay que guardar

                // Proceso la información de descarga
                int idMedia = db.getMediaId(strId);
                try {
                    path = Storage.saveVideo(this, downloadedBytes, idMedia, 2).toString();
                } catch (IOException e) {
                    Timber.w(e, "saveVideo: ");
                    return;
                }
                String mt = db.getMediaType(strId);

                // Guardo en BD local
                db.insertCallHistoryMedia(id, idMedia, mt, path);
            }
        } else if (whereICom == popupForArchive) {
            // Archive videos prefer the stored path. Otherwise downloaded bytes are saved under
            // the entry id, and this path is not recorded in the database. With neither, path
            // stays empty.
            if (db.existSrcMediaArchive(strId) != 0) { // lo leo en db
                path = db.getSrcMediaArchive(strId);
            } else if (downloadedBytes != null) {
                try {
                    path = Storage.saveVideo(this, downloadedBytes, id, 1).toString();
                } catch (IOException e) {
                    Timber.w(e, "saveVideo: ");
                    return;
                }
            }
        }

        Uri source = Uri.fromFile(new File(path));

        if (binding != null) {
            // Touching the video shows the controls; returning false lets the touch continue to
            // other handlers.
            binding.videoSurface.setOnTouchListener((v, event) -> {
                controller.show();
                return false;
            });
        }

        // Both surfaces report to this activity. surfaceCreated and surfaceChanged use mediaPlayer
        // and controller, which are assigned just below in this same UI-thread call.
        if (binding != null) {
            binding.videoSurface.getHolder().addCallback(this);
        }
        if (binding != null) {
            binding.videoSurfaceFullscreen.getHolder().addCallback(this);
        }

        mediaPlayer = new MediaPlayer();
        controller = new VideoControllerView(this);

        // The prepared listener is set only after setDataSource succeeds. If any step here throws,
        // the error is printed, onPrepared never runs and playback does not start.
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.setDataSource(this, source);
            mediaPlayer.setOnPreparedListener(this);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }


    }


    /**
     * Asks for confirmation first. On confirm, the matching server clear request is sent with the
     * "uuid" setting and the server serial number; local files and rows are removed only in the
     * callback after the server reports success. The analytics event is sent on confirm, whatever
     * the outcome.
     */
    private void deleteMedia() {
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this);

        // Setting Dialog Title
        alertDialog.setTitle(getResources().getString(R.string.delonearchive));

        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton(getResources().getString(R.string.delete), (dialog, which) -> {

            Server server = ServerSearcher.getServer();

            SettingsManager instance = SettingsManager.getInstance();
            String uuid = instance.getSettingStringValue("uuid");

            String strID = String.valueOf(id);
            if (whereICom == popupForCallHistory) {
                Connector conn = new Connector(server);
                conn.rest().callhistoryClearList(uuid, server.getSerialNumber(), strID, new CallBackDeleteCallHistory());
            } else if (whereICom == popupForArchive) {
                Connector conn = new Connector(server);
                conn.rest().imagememoryClearList(strID, server.getSerialNumber(), new CallBackDeleteImageMemory());
            }
            AnalyticsWrapper.INSTANCE.selectContentButton(analyticsItemCategory, null, "archive_deleted");
        });

        // Setting Negative "NO" Button
        alertDialog.setNegativeButton(getResources().getString(R.string.annul), (dialog, which) -> {
        });

        // Showing Alert Message
        alertDialog.show();
    }

    private void returnToList() {
        closePopup();
    }

    private void clickOnPop() {
        // Nothing to do
    }


    /**
     * Reads the media type and path from the call-history tables, or from the archive tables for
     * any other source, and has Storage.exportFile produce the file that is shared.
     */
    private void shareMedia() {
        String strID = String.valueOf(id);
        AnalyticsWrapper.INSTANCE.selectContentButton(analyticsItemCategory, null, "archive_share");

        String mediaType;
        String src;
        if (whereICom == popupForCallHistory) {
            mediaType = db.getMediaType(strID);
            src = db.getSrcMediaCallHistory(strID);
        } else {
            mediaType = db.getMediaTypeArchive(strID);
            src = db.getSrcMediaArchive(strID);

        }
        File file = new File(src);

        File newFile = new File(Storage.exportFile(this, file));

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", newFile);
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
        } else {
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(newFile));
        }

        Intent chooser = null;

        // Only IMAGE and VIDEO entries get a MIME type and a chooser. For any other type, chooser
        // stays null and nothing is launched.
        if ("IMAGE".equals(mediaType)) {
            share.setType("image/*");
            chooser = Intent.createChooser(share, "Share Image Using");
        } else if ("VIDEO".equals(mediaType)) {
            share.setType("video/mp4");
            chooser = Intent.createChooser(share, "Share Video Using");
        }

        ShareActionProvider mShareActionProvider = new ShareActionProvider(this);
        mShareActionProvider.setShareIntent(share);
        mShareActionProvider.setOnShareTargetSelectedListener((ShareActionProvider source, Intent intent) -> false);
        if (chooser != null) {
            startActivityForResult(chooser, 1);
        }
    }

}
