/*
 * Runs the door-phone call screen. It plays the door camera's RTSP stream in an ExoPlayer and
 * mirrors the shared CallManager state (incoming, outgoing, in progress, ended) into animated
 * answer, hang-up, speaker and key buttons. It also lets the user switch cameras, take snapshots
 * and release the door through REST calls. Events reach it through a local broadcast receiver
 * registered in onResume and removed in onPause: network events rebuild the stream URL, WebSocket
 * events re-provision or switch elements, and SIP events go to the state-transition helpers. Every
 * button animation goes through changeUIStateTo, which chooses a transition from
 * previousCallStateChangeUI and the target state. Because call state lives in singletons, initUI
 * can rebuild the screen from them after a pause or a re-created view.
 */
package com.welvera.mainview.fragments;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.rtsp.RtspMediaSource;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.welvera.CalledElement;
import com.welvera.Provisioning;
import com.welvera.ProvisionningSearcher;
import com.welvera.Server;
import com.welvera.ServerSearcher;
import com.welvera.call.CallManager;
import com.welvera.call.CallState;
import com.welvera.call.CallStateOpen;
import com.welvera.call.CallStateSpeaker;
import com.welvera.call.CallStateVideo;
import com.welvera.call.IncomingCaller;
import com.welvera.connector.Connector;
import com.welvera.doorphone.ElcomAccessApplication;
import com.welvera.doorphone.debug.DebugActivity;
import com.welvera.mainview.MainActivity;
import com.welvera.mainview.OnSwipeTouchListener;
import com.welvera.mainview.R;
import com.welvera.mainview.adapters.ActionListAdapter;
import com.welvera.mainview.databinding.FragmentCallBinding;
import com.welvera.mainview.ui.BackgroundOfButton;
import com.welvera.mainview.ui.UIButton;
import com.welvera.network.NetworkUtils;
import com.welvera.settings.SettingsManager;
import com.welvera.sip.SipEvent;
import com.welvera.sip.SipService;
import com.welvera.videomanager.VideoManager;
import com.meltevik.elcomaccess.core.app.AnalyticsTagLoggerLegacyAnnotation;
import com.meltevik.elcomaccess.core.app.AnalyticsWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The fragment registers itself as the ExoPlayer listener in startPlayer, so
 * onPlaybackStateChanged and onPlayerError receive every player's callbacks. The annotation tags
 * the screen with the name "call".
 */
@AnalyticsTagLoggerLegacyAnnotation(screenName = "call")
public class CallFragment extends Fragment implements Player.Listener {

    /**
     * Category values compared with CalledElement.getCategory(). An element counts as
     * video-capable when its outdoorAudioVideo is non-zero or its category is one of these two.
     */
    private static final String CAMERA = "CAMERA";
    private static final String ADDITIONAL_CAMERA = "ADDITIONAL_CAMERA";

    /**
     * Values returned by ProvisionningSearcher.getOutDoorAudioVideo. They are boxed Integers, so
     * initStateVideo compares them with equals rather than ==.
     */
    public static final Integer AUDIO = 0;
    public static final Integer AUDIOVIDEO = 1;

    /**
     * Static, so a re-created fragment still sees a recording started by an earlier instance.
     * While it is true the snapshot and switch buttons stay hidden and swipes do not switch
     * cameras.
     */
    private static boolean recordInProgress = false;
    /**
     * True only when initSwitchableElement built dots (2 to 4 switchable elements and camera
     * events allowed). When false, selectDot does nothing, so the dots list is never indexed when
     * it is empty.
     */
    private static boolean selectDotsMode = true;

    /**
     * Set to null in onDestroyView. Animations, broadcasts and network callbacks can arrive after
     * that, which is why every view access first checks it.
     */
    private FragmentCallBinding binding;

    /**
     * One ImageView per switchable element, at the same index as in switchableElementList.
     */
    private List<ImageView> dots;

    /**
     * Main-looper handler for the banner reset posted by showRTPError. Every banner method clears
     * its callbacks first, so a pending reset cannot overwrite a newer banner.
     */
    private final Handler handlerRTPError = new Handler(Looper.getMainLooper());

    private BroadcastReceiver messageReceiver;

    /**
     * Rebuilt by each startPlayer and released by stopPlayer. It is null while no player exists or
     * while the fragment has no context.
     */
    private ExoPlayer exoPlayer = null;

    /**
     * Used until setVideoUrl finds provisioning. Any value containing "rtspt" makes startPlayer
     * force RTP over TCP.
     */
    private String videoUrl = "rtsp://192.168.1.6:9099/high";

    /**
     * Call state captured in onPause. initUI compares it with the current state to replay a
     * transition that happened while the screen was paused.
     */
    private CallState previousCallState = null;
    /**
     * Keeps getCurrentCamera to a single GetCurrentVideo request at a time. onPostExecute clears
     * it.
     */
    private boolean getCurrentCameraAsk = false;
    /**
     * Set by landscape sizing on the 432-pixel-high Ethernet screen. It shortens the hang-up
     * button slide from 120 dp to 95 dp.
     */
    private boolean tabletteMoisi = false;

    /**
     * Whether the action list is slid open. swipeTop acts only when it is false and swipeBottom
     * only when it is true, so repeated swipes do not re-run the animation.
     */
    private boolean panelBottomOpen = false;
    /**
     * inAnimation and wrap together decide whether the hang-up slide in
     * changeUIFromIncommingToInProgress or changeUIFromInProgressToEnd may start. Both end
     * callbacks reset inAnimation to false and set wrap to true.
     */
    private boolean inAnimation = false;
    private boolean wrap = false;

    /**
     * Called elements that have a non-null order, rebuilt by initSwitchableElement. Its size
     * decides whether dots and the switch button appear.
     */
    private List<CalledElement> switchableElementList = new ArrayList<>();

    /**
     * SIP id of the element on screen when door calls are allowed, or null. When it is non-null
     * during CALL_ENDED, answerClick starts an outgoing call to it and the end transitions keep
     * the answer button active.
     */
    private String sipToCall = null;
    /**
     * waitCallerName and waitCallerSipId hold an element chosen while a call was active.
     * setCallBarToEnd copies them into IncomingCaller once the call ends.
     */
    private String waitCallerName = null;
    private String waitCallerSipId = null;

    /**
     * True only between onCreate and the first onCreateView, so only the first view shows the
     * loader. Views rebuilt for orientation do not.
     */
    private boolean launchApp = false;

    /**
     * Last state the buttons were animated to, starting at CALL_ENDED. changeUIStateTo reads it to
     * pick a transition, and each changeUIFrom… helper writes its own end state.
     */
    private CallState previousCallStateChangeUI = CallState.CALL_ENDED;

    public static CallFragment newInstance() {
        return new CallFragment();
    }

    /**
     * Truncates toward zero. For example, 49 dp at density 2.0 gives 98 px.
     */
    private static int convertDpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the exact string "true" selects the remote stream URL. Any other value, including a
        // missing one, selects the local URL.
        boolean remoteAccessAllowed = "true".equals(SettingsManager.getInstance().getSettingStringValue("remoteaccess"));
        setVideoUrl(remoteAccessAllowed);
        CallManager.getInstance();
        launchApp = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new binding is inflated on every call, including the re-inflation done by
        // populateViewForOrientation.
        binding = FragmentCallBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        // The loader is hidden later, either by the delayed REGISTERED handler or when an incoming
        // call is shown.
        if (launchApp) {
            if (binding != null) {
                Timber.d("onCreateView: loaderView.setVisibility(View.VISIBLE)");
                binding.loaderView.setVisibility(View.VISIBLE);
            }
            launchApp = false;
        }
        // Hides the player until onResume's videoInit shows it again.
        videoClean();
        initUI();
        initUISwipeMenu(view);
        // Horizontal swipes on the video area move to the next (left) or previous (right) element.
        // Clicks are forwarded so the playerView click listener still runs surfaceViewClick.
        OnSwipeTouchListener onSwipeTouchListener = new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeLeft() {
                askNextElement();
            }

            @Override
            public void onSwipeRight() {
                askPreviousElement();
            }

            @Override
            public void onClick(View view) {
                view.callOnClick();
            }
        };
        if(binding != null) {
            binding.playerView.setControllerAutoShow(false);
            binding.playerView.setOnTouchListener(onSwipeTouchListener);
            binding.noVideo.setOnTouchListener(onSwipeTouchListener);

            binding.phoneImage.setOnClickListener(v -> answerClick());
            binding.snapshot.setOnClickListener(v -> takeSnapshot());
            binding.switchCamera.setOnClickListener(v -> swithCamera());
            binding.hangupImageButton.setOnClickListener(v -> hangUpClick());
            binding.handFreeImageButton.setOnClickListener(v -> handfreeClick());
            binding.keyImageButton.setOnClickListener(v -> keyClick());
            binding.playerView.setOnClickListener(v -> surfaceViewClick());

            binding.debug.setVisibility(View.GONE);
        }

        return view;
    }

    private void openDebugActivity(View view) {
        startActivity(new Intent(getContext(), DebugActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        setVisibleHint();
        subscribeIntentEvent();
        videoInit();
        getCurrentCamera();

        // A door opening left pending in CallManager is carried out once the phone is unlocked.
        // WaitOpenDoor polls the keyguard off the main thread and opens only if a call is in
        // progress.
        if (CallManager.getInstance().getStateOpen() == CallStateOpen.OPEN) {
            new WaitOpenDoor().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // initUI already ran in onCreateView. Running it again when visible restores button and
        // banner state that changed while the fragment was paused.
        if (isVisible()) {
            initUI();
        }
        if(binding != null) {
            binding.playerView.onResume();
        }
        // startPlayer releases any previous player first, so resuming never leaves two players on
        // the stream.
        startPlayer();
    }

    /**
     * Order matters here: the player is released, the receiver is removed, and only then is the
     * call state recorded for initUI's replay on the next resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(binding != null) {
            binding.playerView.onPause();
        }
        stopPlayer();
        unsubscribeIntentEvent();
        previousCallState = CallManager.getInstance().getState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isReload", true);
        super.onSaveInstanceState(outState);
    }

    /**
     * Phones are forced back to portrait. Other devices re-inflate their layout in place through
     * populateViewForOrientation, so the view matches the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Activity act = getActivity();
        if (act != null) {
            if (ElcomAccessApplication.isSmartphone(getContext())){
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                ViewGroup container = (ViewGroup) getView();
                populateViewForOrientation(container);
            }
        }
    }


    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Timber.d("onPlaybackStateChanged '" + playbackState + "'");
        // STATE_READY hides the failure overlay. STATE_ENDED goes through onPlayerError so an
        // ended live stream is restarted.
        if (playbackState == Player.STATE_READY) {
            if(isVisible() && binding != null) {
                binding.failVideo.setVisibility(View.GONE);
            }
        } else if (playbackState == Player.STATE_ENDED) {
            onPlayerError(new PlaybackException("Stream endded", null, 0));
        }

        // The buffering indicator is visible only while the state is STATE_BUFFERING and hidden
        // for every other state.
        if(isVisible() && binding != null){
            binding.buffering.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the failure overlay and rebuilds the player from scratch. The overlay stays until a
     * later STATE_READY hides it.
     */
    @Override
    public void onPlayerError(PlaybackException error) {
        Timber.w(error, "Exoplayer - onPlayerError");
        if(isVisible() && binding != null) {
            binding.failVideo.setVisibility(View.VISIBLE);
        }
        stopPlayer();
        startPlayer();
    }

    // Action button Answer in call fragment
    public void answerClick()  {
        // Two cases act. An incoming call is answered with the speaker on. While idle with a
        // callable element, an outgoing call goes to sipToCall. Every other state is ignored. The
        // UI transition runs before CallManager.setState because changeUIStateTo reads
        // previousCallStateChangeUI, not the manager's state.
        CallState callState = CallManager.getInstance().getState();
        if (callState == CallState.INCOMING_CALL) {
            CallManager.getInstance().setStateSpeaker(getContext(), CallStateSpeaker.ON);
            if(isVisible()){
                changeUIStateTo(CallState.CALL_IN_PROGRESS);
            }
            CallManager.getInstance().setState(getContext(), CallState.CALL_IN_PROGRESS);
            // Assumes the hosting activity is MainActivity, which owns the SIP service.
            SipService sip = ((MainActivity) getActivity()).getSip();
            sip.answer();
            AnalyticsWrapper.INSTANCE.selectContentButton("call",null,"call_incomingcall");
        }else if (callState == CallState.CALL_ENDED && sipToCall != null) {//On appelle le sip id plutôt qu'un device si l'utilisateur prend l'appel
            CallManager.getInstance().setStateSpeaker(getContext(), CallStateSpeaker.ON);
            // IncomingCaller already holds the shown element (set in setSipIdCallable), so
            // initStateVideo picks video or no-video for that door before dialing.
            initStateVideo();
            if(isVisible()){
                changeUIStateTo(CallState.OUTGOING_CALL);
            }
            CallManager.getInstance().setState(getContext(), CallState.OUTGOING_CALL);
            SipService sip = ((MainActivity) getActivity()).getSip();
            sip.call(sipToCall);
            AnalyticsWrapper.INSTANCE.selectContentButton("call",null,"call_outgoingcall");
        }
    }

    /**
     * Each start tears down the old player and builds a new one. The "rtspt" marker only selects
     * TCP transport; it is turned back into "rtsp" before the URI reaches the media item.
     */
    private void startPlayer() {
        Timber.d("Start Player");
        stopPlayer();
        RtspMediaSource.Factory rtspSourceFactory = new RtspMediaSource.Factory();

        rtspSourceFactory.setDebugLoggingEnabled(false);
        if(videoUrl != null && videoUrl.contains("rtspt")) {
            rtspSourceFactory.setForceUseRtpTcp(true);
        }

        // The arguments are min buffer, max buffer, buffer before playback and buffer after
        // rebuffer, in ms. With 0, 250, 0, 0 playback starts as soon as any data arrives and at
        // most 250 ms is held, which keeps the live picture close to real time.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                        0,
                        250,
                        0,
                        0
                ).build();

        // Without a context (fragment detached) no player is built and exoPlayer stays null.
        if(getContext() != null) {
            exoPlayer = new ExoPlayer.Builder(getContext())
                    .setMediaSourceFactory(rtspSourceFactory)
                    .setLoadControl(loadControl)
                    .build();
            exoPlayer.addListener(CallFragment.this);
            exoPlayer.setPlayWhenReady(true);
            if(videoUrl != null) {
                exoPlayer.setMediaItem(MediaItem.fromUri(this.videoUrl.replace("rtspt", "rtsp")));
            }
            if(binding != null) {
                binding.playerView.setPlayer(exoPlayer);
            }
            // prepare starts the RTSP session; playWhenReady makes playback begin by itself once
            // data is ready.
            exoPlayer.prepare();
        }
    }

    /**
     * Releasing frees the decoder and the network session. Nulling the field makes repeated calls
     * harmless.
     */
    private void stopPlayer(){
        if(exoPlayer != null){
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    private void setVisibleHint() {
        getCurrentCamera();
    }

    /**
     * Clears the container and inflates a fresh view through onCreateView, which also re-runs
     * initUI and the listeners. onCreateView hides the player, so videoInit must show it again.
     * The existing player is then attached to the new PlayerView, and the URL and current camera
     * are refreshed.
     */
    private void populateViewForOrientation(ViewGroup container) {
        container.removeAllViewsInLayout();
        View subview = onCreateView(getActivity().getLayoutInflater(), container, null);
        container.addView(subview);
        videoInit();
        if (binding != null) {
            binding.playerView.setPlayer(exoPlayer);
        }
        boolean remoteAccessAllowed = "true".equals(SettingsManager.getInstance().getSettingStringValue("remoteaccess"));
        setVideoUrl(remoteAccessAllowed);
        getCurrentCamera();
        CallManager.getInstance();
    }

    private void initUISwipeMenu(View view) {
        // A recording started before the view was rebuilt keeps its record bar shown and its
        // snapshot and switch buttons hidden.
        if (recordInProgress) {
            if(binding != null) {
                binding.recordBar.setVisibility(View.VISIBLE);
            }
            Timber.d("304:INVISIBLE");
            if(binding != null) {
                binding.snapshot.setVisibility(View.INVISIBLE);
            }
            if(binding != null) {
                binding.switchCamera.setVisibility(View.INVISIBLE);
            }
        }

        // createAdditionnalRelay fills the action list, then initSwitchableElement rebuilds the
        // dots and the switch-camera visibility. Both run against the current binding.
        createAdditionnalRelay();
        initSwitchableElement();

        // The snapshot button is hidden when provisioning does not grant image memory access.
        if (!ProvisionningSearcher.getProvisioning().getImageMemoryAccess()) {
            Timber.d("311:INVISIBLE");
            if(binding != null) {
                binding.snapshot.setVisibility(View.INVISIBLE);
            }
        }

        // The panel state is recorded as closed for the new view, so the first swipe up opens it.
        panelBottomOpen = false;

        // Only phones get the vertical swipe that opens and closes the action list. It is attached
        // to the bottom bar and to every call button so a swipe starting on any of them works.
        if (ElcomAccessApplication.isSmartphone(getContext())) {
            OnSwipeTouchListener onSwipeTouchListener = new OnSwipeTouchListener(getActivity()) {
                // Looked up once when the listener is created, from the root view passed to
                // initUISwipeMenu.
                RelativeLayout container = view.findViewById(R.id.containerFragmentCall);
                @Override
                public void onSwipeTop() {
                    swipeTop(container, 200);
                }
                @Override
                public void onSwipeBottom() {
                    swipeBottom(container, 200);
                }
                @Override
                public void onClick(View view) {
                    view.callOnClick();
                }
            };
            if(binding != null) {
                binding.bottomBarButton.setOnTouchListener(onSwipeTouchListener);
                binding.arrowDoubleUp.setOnTouchListener(onSwipeTouchListener);
                binding.arrowDoubleDown.setOnTouchListener(onSwipeTouchListener);
                binding.answerRipple.setOnTouchListener(onSwipeTouchListener);
                binding.answerImage.setOnTouchListener(onSwipeTouchListener);
                binding.phoneImage.setOnTouchListener(onSwipeTouchListener);
                binding.phoneImageBack.setOnTouchListener(onSwipeTouchListener);
                binding.hangupImageButton.setOnTouchListener(onSwipeTouchListener);
                binding.keyImageButton.setOnTouchListener(onSwipeTouchListener);
                binding.handFreeImageButton.setOnTouchListener(onSwipeTouchListener);
            }
        }
    }

    /**
     * The list height target is the container height minus the top bar, calling bar and bottom
     * bar. For example, 1600 − (100 + 120 + 180) gives 1200 px. The list grows from 0 to that
     * height while the up arrow fades out and the down arrow fades in.
     */
    private void swipeTop(RelativeLayout container, int duration) {
        if (!panelBottomOpen) {
            if(binding != null) {
                int heightTarget = container.getMeasuredHeight() - (binding.topBarStatus.getMeasuredHeight() + binding.callingBarStatus.getMeasuredHeight() + binding.bottomBarButton.getMeasuredHeight());
                slideElement(binding.listAction, 0, heightTarget);
                binding.arrowDoubleUp.animate().alpha(0).setDuration(duration);
                binding.arrowDoubleDown.animate().alpha(1).setDuration(duration);
                panelBottomOpen = true;
            }
        }
    }

    /**
     * Mirror of swipeTop: the list shrinks from the same computed height back to 0 and the arrows
     * swap opacity.
     */
    private void swipeBottom(RelativeLayout container, int duration) {
        if (panelBottomOpen) {
            if(binding != null) {
                int heightTarget = container.getMeasuredHeight() - (binding.topBarStatus.getMeasuredHeight() + binding.callingBarStatus.getMeasuredHeight() + binding.bottomBarButton.getMeasuredHeight());
                slideElement(binding.listAction, heightTarget, 0);
                binding.arrowDoubleUp.animate().alpha(1).setDuration(duration);
                binding.arrowDoubleDown.animate().alpha(0).setDuration(duration);
                panelBottomOpen = false;
            }
        }
    }

    /**
     * Asks VideoManager for the current element on a background thread and posts its name, video
     * mode, callability and dot to the UI thread. The returned flag lets onPostExecute switch the
     * video UI on again. A null element also returns true, so video is turned on in that case.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetCurrentVideo extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            final CalledElement currentCamera  = VideoManager.getCurrentOutDoorAudioVideo();
            if (currentCamera == null) {
                return true;
            }

            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    // Same video-capable rule as initSwitchableElement and newSwitchableElement:
                    // non-zero outdoorAudioVideo, or a camera category.
                    if (currentCamera.getOutdoorAudioVideo() != 0 || Objects.equals(CAMERA, currentCamera.getCategory()) || Objects.equals(ADDITIONAL_CAMERA, currentCamera.getCategory())) {
                        changeUIVideoOn();
                    } else {
                        changeUIVideoOff();
                    }

                    if(isVisible()) {
                        if (binding != null) {
                            binding.camName.setText(currentCamera.getName());
                        }
                    }

                    // The answer button can call the element only when door calls are allowed and
                    // the element has a SIP id; otherwise it is dimmed.
                    if (ProvisionningSearcher.getDoorCallAllowed()) {
                        if (currentCamera.getSipId() != null) {
                            setSipIdCallable(Integer.toString(currentCamera.getSipId()), currentCamera.getName());
                        } else {
                            setSipIdUncallable();
                        }
                    } else {
                        setSipIdUncallable();
                    }
                    // The element's order is used directly as the dot index.
                    if (currentCamera.getOrder() != null) {
                        selectDot(currentCamera.getOrder());
                    }
                });
            }

            return currentCamera.getOutdoorAudioVideo() == 1
                    || Objects.equals(CAMERA, currentCamera.getCategory())
                    || Objects.equals(ADDITIONAL_CAMERA, currentCamera.getCategory());
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            // The guard is cleared on the main thread for every result, so the next
            // getCurrentCamera can start a new request.
            getCurrentCameraAsk = false;
            if (result) {
                Timber.d("onPostExecute: " + result);
                changeUIVideoOn();
            }
        }
    }

    /**
     * Does nothing when the fragment is not visible or a request is still pending.
     */
    private void getCurrentCamera() {
        if (isVisible()) {
            if (!getCurrentCameraAsk) {
                getCurrentCameraAsk = true;
                new GetCurrentVideo().execute();
            }
        }
    }

    private void unsubscribeIntentEvent() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(messageReceiver);
    }

    /**
     * Only "remote" or "local" rebuild the URL and restart the player on it. Any other
     * network_state value, or a missing one, is ignored.
     */
    private void eventNetwork(Bundle bundle) {
        if (bundle != null) {
            String action = (String) bundle.get("network_state");
            Timber.d("eventNetwork : '%s'", action);
            if ("remote".equals(action)) {
                setVideoUrl(true);
            } else if ("local".equals(action)) {
                setVideoUrl(false);
            }
            if ("remote".equals(action) || "local".equals(action)) {
                videoInit();
                startPlayer();
                getCurrentCamera();
            }
        }
    }

    /**
     * One bundle may carry several independent keys, and each is handled in turn.
     * WS_current_device switches the shown element. WS_provisionning rebuilds the lists and
     * buttons. WS_incoming_call may end a call that belongs to another caller.
     */
    private void eventWebSocket(Bundle bundle) {
        if (bundle != null) {
            if (bundle.get("WS_current_device") != null) {
                // Values arrive as strings and are parsed. A non-numeric value throws
                // NumberFormatException.
                newSwitchableElement(Integer.parseInt((String) bundle.get("WS_current_device")));
            }
            if (bundle.get("WS_provisionning") != null) {
                createAdditionnalRelay();
                initSwitchableElement();
                // After re-provisioning, the snapshot button first follows the current video
                // state, then initsnapshotButton applies the icon and the image-memory rule, whose
                // visibility wins.
                initKeyButton();
                if (CallManager.getInstance().getStateVideo() == CallStateVideo.VIDEO) {
                    Timber.d("542:VISIBLE");
                    if(binding != null) {
                        binding.snapshot.setVisibility(View.VISIBLE);
                    }
                } else {
                    Timber.d("545:INVISIBLE");
                    if(binding != null) {
                        binding.snapshot.setVisibility(View.INVISIBLE);
                    }
                }
                initsnapshotButton();
            }
            if (bundle.get("WS_incoming_call") != null) {
                // WS_call_history_zone is expected alongside WS_incoming_call. Parsing and
                // re-stringifying normalises the zone, so "07" is checked as "7".
                int currentZone = Integer.parseInt((String) bundle.get("WS_call_history_zone"));
                int callerId = Integer.parseInt((String) bundle.get("WS_incoming_call"));
                if (ProvisionningSearcher.userIsInCallZone(String.valueOf(currentZone))) {
                    if (CallManager.getInstance().getState() == CallState.INCOMING_CALL || CallManager.getInstance().getState() == CallState.OUTGOING_CALL) {
                        if (IncomingCaller.getInstance().getCallerId() != callerId) {
                            // If receive an sip event for another id => hangup
                            hangUpClick();
                        }
                    }
                    getCurrentCamera();
                }
            }
        }
    }

    /**
     * Applies the same rule as GetCurrentVideo to an element chosen by swipe or WebSocket:
     * callable only with door calls allowed and a non-null SIP id.
     */
    private void makeCallable(final CalledElement calledElement) {
        if(ProvisionningSearcher.getDoorCallAllowed()){
            if(calledElement.getSipId() != null) {
                setSipIdCallable(Integer.toString(calledElement.getSipId()), calledElement.getName());
            }else{
                setSipIdUncallable();
            }
        }else{
            setSipIdUncallable();
        }
    }

    /**
     * On START_RINGING with a caller id, the element is looked up by SIP id. An unknown id is hung
     * up and returns before any state processing, so the ringing UI never appears. A known caller
     * is stored, its dot and name are shown and its video mode is set. Every other event goes
     * straight to processSipEventFragment.
     */
    private void eventSip(Intent intent, SipEvent sipEvent) {
        if (intent.getStringExtra("SIP_EVENT_SIP_EVENT_CALLERID") != null) {
            if(sipEvent == SipEvent.START_RINGING){
                int callerId = Integer.parseInt(intent.getStringExtra("SIP_EVENT_SIP_EVENT_CALLERID"));
                final CalledElement calledElement = ProvisionningSearcher.getCalledElementBySipId(callerId);
                // A SIP id missing from the provisioning is rejected at once, as on the ISS300 call screen.
                if (calledElement == null) {
                    ((MainActivity) getActivity()).getSip().hangUp();
                    return;
                }
                IncomingCaller incomingCaller = IncomingCaller.getInstance();
                incomingCaller.setCallerId(callerId);
                incomingCaller.setCallerName(calledElement.getName());
                if (calledElement.getOrder() != null) {
                    selectDot(calledElement.getOrder());
                }
                if(isVisible()) {
                    if (binding != null) {
                        binding.camName.setText(incomingCaller.getCallerName());
                    }
                }
                initStateVideo();
            }
        }
        processSipEventFragment(sipEvent);
    }

    private void setVideoUrl(boolean remote) {
        Server server = ServerSearcher.getServer();
        Provisioning provisioning = ProvisionningSearcher.getProvisioning();
        if (provisioning != null) {
            if (remote) {
                videoUrl = provisioning.getRtspVideoUrl().replace("rtsp", "rtspt").replace("${ipadress}", provisioning.getRemoteAccess().getRtspUrl())
                        .replace("9099", provisioning.getRemoteAccess().getRtspPort())
                        .replace("high", "low");
            } else {
                videoUrl = provisioning.getRtspVideoUrl().replace("${ipadress}", provisioning.getLocalIpAddress());
            }
        }
    }

    private void initUI() {
        // The border is one dp in pixels. At density 3.0 it is 3 px.
        final float scale = getResources().getDisplayMetrics().density;
        int borderWidth = (int) (1 * scale);

        initsnapshotButton();
        initStateVideo();

        if(binding != null) {
            // The cast assumes both button backgrounds are GradientDrawables. Their stroke and
            // fill are changed in place.
            GradientDrawable keyShape = (GradientDrawable) binding.keyImageButton.getBackground();
            keyShape.setStroke(borderWidth, ContextCompat.getColor(getContext(), R.color.doorphone_blue));
            keyShape.setColor(ContextCompat.getColor(getContext(), R.color.white));

            GradientDrawable hangupShape = (GradientDrawable) binding.hangupImageButton.getBackground();
            hangupShape.setColor(ContextCompat.getColor(getContext(), R.color.white));
            hangupShape.setStroke(borderWidth, ContextCompat.getColor(getContext(), R.color.doorphone_red));
        }

        boolean isSmartphone = ElcomAccessApplication.isSmartphone(getContext());

        // Restore Speaker UI
        if (CallManager.getInstance().getStateSpeaker() == CallStateSpeaker.ON && isSmartphone) {
            if(binding != null) {
                binding.handFreeImageButton.setImageResource(R.drawable.handfree_activated);
                UIButton.enableImageButtonAction(getContext(), binding.handFreeImageButton, BackgroundOfButton.WHITE);
            }
        } else {
            if(binding != null) {
                binding.handFreeImageButton.setImageResource(R.drawable.handfree);
                UIButton.noMoreActivableImageButtonAction(getContext(), binding.handFreeImageButton, BackgroundOfButton.WHITE);
            }
        }

        // Only non-phone layouts size the video surface from the screen.
        if (!isSmartphone) {
            calculateMaxSizeSurface();
        }

        if(binding != null) {// Default UI when opening app
            // Starts from the idle look, then the switches below replay the current state on top
            // of it.
            UIButton.deactivateAnswer(getContext(), binding.phoneImageBack, binding.phoneImage);
            initKeyButton();
            binding.hangupImageButton.setAlpha(0f);
            binding.handFreeImageButton.setAlpha(1f);
            binding.answerRipple.setEnabled(false);
            binding.handFreeImageButton.setEnabled(false);
        }

        // Video mode comes from CallManager, so the player stays hidden after re-creation if the
        // last caller was audio-only.
        if (CallManager.getInstance().getStateVideo() == CallStateVideo.NO_VIDEO) {
            changeUIVideoOff();
        } else {
            changeUIVideoOn();
        }

        // Restore last call state UI
        CallState callState = CallManager.getInstance().getState();
        // Replays the current state from idle. INCOMING_CALL replays the incoming look.
        // CALL_IN_PROGRESS replays incoming then in-progress. CALL_ENDED and OUTGOING_CALL keep
        // the idle look.
        switch (callState) {
            case INCOMING_CALL:
                changeUIFromEndedToIncomming();
                break;
            case CALL_IN_PROGRESS:

                changeUIFromEndedToIncomming();
                changeUIFromIncommingToInProgress();
                break;
            case CALL_ENDED:
            case OUTGOING_CALL:
                break;
        }

        // Backup for change UI State
        if(previousCallState != null) {
            // Second pass for transitions missed while paused. For example, paused during
            // INCOMING_CALL and resumed at CALL_ENDED runs the incoming-to-end transition and the
            // no-call banner. CALL_ENDED to CALL_ENDED also resets to the idle banner.
            callState = CallManager.getInstance().getState();
            switch (previousCallState) {
                case INCOMING_CALL:
                    if (callState == CallState.CALL_IN_PROGRESS) {
                        changeUIFromIncommingToInProgress();
                    } else if (callState == CallState.CALL_ENDED) {
                        changeUIFromIncommingToEnd();
                        showNoCallNow();
                    }
                    break;
                case CALL_IN_PROGRESS:
                    if (callState == CallState.CALL_ENDED) {
                        changeUIFromInProgressToEnd();
                        showNoCallNow();
                    }
                    break;
                case OUTGOING_CALL:
                    break;
                case CALL_ENDED:
                    if (callState == CallState.INCOMING_CALL) {
                        changeUIFromEndedToIncomming();
                    } else if (callState == CallState.CALL_ENDED) {
                        changeUIFromIncommingToEnd();
                        showNoCallNow();
                    }
                    break;
            }
        }

    }

    /**
     * Needs both provisioning and a context. A recordType of 1 shows the video icon and any other
     * value the picture icon. Visibility is VISIBLE with image memory access and GONE without it.
     */
    private void initsnapshotButton() {
        if (ProvisionningSearcher.getProvisioning() != null) {
            if(getContext() != null) {
                final Provisioning provisioning = ProvisionningSearcher.getProvisioning();
                Integer recordType = provisioning.getRecordType();
                if(binding != null) {
                    if (recordType != null && 1 == recordType) {
                        binding.snapshot.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.take_video));
                    } else {
                        binding.snapshot.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.take_picture));
                    }

                    int visibility = (provisioning.getImageMemoryAccess()) ? View.VISIBLE : View.GONE;
                    binding.snapshot.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * A caller id of 0 means no caller is known and the video state is left alone. A value of 0
     * selects no video and 1 selects video. A null value sets no video without changing the UI,
     * and any other value changes nothing.
     */
    private void initStateVideo(){
        Timber.d("initStateVideo");
        int callerId = IncomingCaller.getInstance().getCallerId();
        if(callerId != 0) {
            Integer audioVideoState = ProvisionningSearcher.getOutDoorAudioVideo(callerId);
            if(audioVideoState != null) {
                if (audioVideoState.equals(AUDIO)) {
                    CallManager.getInstance().setStateVideo(CallStateVideo.NO_VIDEO);
                    changeUIVideoOff();
                } else if (audioVideoState.equals(AUDIOVIDEO)) {
                    CallManager.getInstance().setStateVideo(CallStateVideo.VIDEO);
                    changeUIVideoOn();
                }
            }else{
                CallManager.getInstance().setStateVideo(CallStateVideo.NO_VIDEO);
            }
        }
    }

    /**
     * The key button is enabled and styled as usable only when door release is allowed.
     */
    private void initKeyButton() {
        if (ProvisionningSearcher.getDoorReleaseAllowed()) {
            if(binding != null) {
                binding.keyImageButton.setEnabled(true);
                UIButton.activableImageButtonAction(getContext(), binding.keyImageButton, BackgroundOfButton.WHITE);
            }
        } else {
            if(binding != null) {
                binding.keyImageButton.setEnabled(false);
                UIButton.noMoreActivableImageButtonAction(getContext(), binding.keyImageButton, BackgroundOfButton.WHITE);
            }
        }
    }

    /**
     * Keeps only elements with an order, counts the video-capable ones for analytics, and rebuilds
     * the dot row. Dots are built only for 2 to 4 elements with camera events allowed;
     * selectDot(0) marks the first one until GetCurrentVideo corrects it. The switch button is
     * shown for more than one element unless a recording is running.
     */
    private void initSwitchableElement() {
        final Provisioning provisioning = ProvisionningSearcher.getProvisioning();
        switchableElementList.clear();
        int cameraNumberAnalytics = 0;
        // With no provisioning the list is empty. The size checks below then short-circuit before
        // provisioning is dereferenced.
        List<CalledElement> calledElements = provisioning != null ? provisioning.getCalledElements() : new ArrayList<>();
        for (CalledElement calledElement : calledElements) {
            if (calledElement.getOrder() != null) {
                switchableElementList.add(calledElement);
                if (calledElement.getOutdoorAudioVideo() != 0 || Objects.equals(CAMERA, calledElement.getCategory()) || Objects.equals(ADDITIONAL_CAMERA, calledElement.getCategory())) {
                    cameraNumberAnalytics++;
                }
            }
        }

        AnalyticsWrapper.INSTANCE.setUserProperty("camera_number", String.valueOf(cameraNumberAnalytics));

        Timber.d("initSwitchableElement: ");
        dots = new ArrayList<>();
        if(binding != null && binding.dots.getChildCount() > 0) {
            binding.dots.removeAllViews();
        }
        // For example, 3 elements build 3 dots, while 1 or 5 elements build none and turn dot
        // selection off.
        if (1 < switchableElementList.size() && switchableElementList.size() < 5 && provisioning.getCameraEventAllowed()) {
            for (int i = 0; i < switchableElementList.size(); i++) {
                ImageView dot = new ImageView(this.getContext());
                dot.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.plain_dot));
                final float dip = getResources().getDisplayMetrics().density;
                // Each dot is 6 dp square with half that as side margins. At density 2.0 that is
                // 12 px wide with 6 px on each side.
                int widthDot = (int) (6 * dip);
                int marginDot = widthDot / 2;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthDot, widthDot);
                params.setMargins(marginDot, 0, marginDot, 0);
                if(binding != null) {
                    binding.dots.addView(dot, params);
                }
                dots.add(dot);
            }
            selectDot(0);
            selectDotsMode = true;
            new GetCurrentVideo().execute();
        } else {
            selectDotsMode = false;
        }
        if (!recordInProgress) {
            if (switchableElementList.size() > 1 && ProvisionningSearcher.getProvisioning().getCameraEventAllowed()) {
                if (switchableElementList.size() > 1 && ProvisionningSearcher.getProvisioning().getCameraEventAllowed()) {
                    if(binding != null) {
                        binding.switchCamera.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if(binding != null) {
                    binding.switchCamera.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Called from OkHttp callbacks and from broadcasts. selectDot posts its own UI work, and the
     * rest is wrapped in runOnUiThread so views are touched only on the main thread.
     */
    private void newSwitchableElement(int order) {
        selectDot(order);
        final CalledElement calledElement = ProvisionningSearcher.getCalledElementByOrder(order);
        if (calledElement != null) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    if (calledElement.getOutdoorAudioVideo() != 0 || Objects.equals(CAMERA, calledElement.getCategory()) ||  Objects.equals(ADDITIONAL_CAMERA, calledElement.getCategory())) {
                        changeUIVideoOn();
                    } else {
                        changeUIVideoOff();
                    }
                    if (isVisible()) {
                        if (binding != null) {
                            binding.camName.setText(calledElement.getName());
                        }
                    }
                    makeCallable(calledElement);
                });
            }
        }
    }

    /**
     * The dot whose index equals order gets the plain drawable and every other dot the empty one.
     * An order outside the list leaves all dots empty. isAdded guarantees a context and activity;
     * each update is posted to the UI thread because callers may run on background threads.
     */
    private void selectDot(int order) {
        // Do not set dot if dots no longer exists or not visible
        if (selectDotsMode && isAdded()) {
            for (int i = 0; i < switchableElementList.size(); i++) {
                int idRes;
                if (i == order) {
                    idRes = R.drawable.plain_dot;
                } else {
                    idRes = R.drawable.empty_dot;
                }
                final int finalI = i;
                final Drawable drawable = ContextCompat.getDrawable(getContext(), idRes);
                getActivity().runOnUiThread(() -> dots.get(finalI).setImageDrawable(drawable));
            }
        }
    }

    /**
     * Clears the call target. The answer button is dimmed only outside a call, because during a
     * call it belongs to the call UI.
     */
    private void setSipIdUncallable() {
        sipToCall = null;
        CallState callState = CallManager.getInstance().getState();
        if (callState != CallState.CALL_IN_PROGRESS && callState != CallState.INCOMING_CALL) {
            if (isVisible()) {
                if(binding != null) {
                    UIButton.deactivateAnswer(getContext(), binding.phoneImageBack, binding.phoneImage);
                    binding.answerRipple.setEnabled(false);
                }
            }
        }
    }

    /**
     * Outside a call the element becomes the answer target and, when visible, the IncomingCaller.
     * During a call it is parked in waitCaller* until setCallBarToEnd applies it. sipId must be a
     * decimal integer string because it is parsed back.
     */
    private void setSipIdCallable(String sipId, String name) {
        sipToCall = sipId;
        CallState callState = CallManager.getInstance().getState();
        if (callState != CallState.CALL_IN_PROGRESS && callState != CallState.INCOMING_CALL) {
            if (isVisible()) {
                if(binding != null) {
                    UIButton.activateAnswer(getContext(), binding.phoneImageBack, binding.phoneImage);
                    binding.answerRipple.setEnabled(true);
                }
                IncomingCaller.getInstance().setCallerId(Integer.parseInt(sipId));
                IncomingCaller.getInstance().setCallerName(name);
            }
        } else {
            waitCallerSipId = sipId;
            waitCallerName = name;
        }
    }


    /**
     * Builds the action list: a synthetic main-light entry first, then every FUNCTIONNAL_RELAY
     * element in provisioning order. A new adapter replaces the old one on each call.
     */
    private void createAdditionnalRelay() {
        List<CalledElement> calledElements;
        Provisioning provisioning = ProvisionningSearcher.getProvisioning();
        calledElements = provisioning != null ? provisioning.getCalledElements() : new ArrayList<>();

        List<CalledElement> mainLights = new ArrayList<>();
        //Main light
        CalledElement calledElementMainLight = new CalledElement();
        calledElementMainLight.setName(getResources().getString(R.string.mainlight));
        calledElementMainLight.setType("MAINLIGHT");
        mainLights.add(calledElementMainLight);

        for (CalledElement calledElement : calledElements) {
            if ("FUNCTIONNAL_RELAY".equals(calledElement.getCategory())) {
                Timber.d("createAdditionnalRelay: " + calledElement.getName() + " type: " + calledElement.getType());
                mainLights.add(calledElement);
            }
        }

        ActionListAdapter adapter = new ActionListAdapter(getContext(), mainLights);
        if(binding != null) {
            binding.listAction.setAdapter(adapter);
            binding.listAction.setClickable(true);
        }
    }

    /**
     * White-flash effect: pnlFlash is shown, fades from opaque to transparent over 250 ms, then is
     * hidden again.
     */
    private void flashSnapshot() {
        AlphaAnimation alpha = new AlphaAnimation(1F, 0F);
        alpha.setDuration(250);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if(binding != null) {
                    binding.pnlFlash.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(binding != null) {
                    binding.pnlFlash.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if(binding != null) {
            binding.pnlFlash.startAnimation(alpha);
        }
    }

    /**
     * Shows the record bar and hides the snapshot and switch buttons, then counts up the recording
     * time once a second. On finish, the buttons are restored according to the provisioning
     * permissions and the bar is hidden.
     */
    private void recordVideoUI() {
        if(binding != null) {
            binding.recordBar.setVisibility(View.VISIBLE);
        }
        Timber.d("962:INVISIBLE");

        if(binding != null) {
            binding.snapshot.setVisibility(View.INVISIBLE);
            binding.switchCamera.setVisibility(View.INVISIBLE);
        }
        recordInProgress = true;

        // The time field starts at 1, so the first tick shows "00:01" and later ticks count up
        // from there.
        new CountDownTimer(10100, 1000) {
            int time = 1;

            public void onTick(long millisUntilFinished) {
                if(isVisible()) {
                    if(binding != null) {
                        binding.recordTimer.setText("00:" + checkDigit(time));
                    }
                }
                time++;
            }

            public void onFinish() {
                if(isVisible()) {
                    flashSnapshot();
                    final Provisioning provisioning = ProvisionningSearcher.getProvisioning();
                    if (provisioning.getCameraEventAllowed()) {
                        if(binding != null) {
                            binding.switchCamera.setVisibility(View.VISIBLE);
                        }
                    }
                    if (provisioning.getImageMemoryAccess()) {
                        Timber.d("984:VISIBLE");
                        if(binding != null) {
                            binding.snapshot.setVisibility(View.VISIBLE);
                        }
                    }
                    if(binding != null) {
                        binding.recordBar.setVisibility(View.INVISIBLE);
                    }
                }
                // Cleared even when the fragment is not visible, so a later view is not stuck in
                // recording mode.
                recordInProgress = false;
            }
        }.start();
    }

    /**
     * Zero-pads to two digits: 7 gives "07" and 10 gives "10".
     */
    private String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }


    private void changeUIStateTo(CallState goState){
        Timber.d("previousCallState : %s", previousCallState);
        Timber.d("goState : %s", goState);
        // Transition table keyed on the state last drawn. Pairs not listed do nothing, for example
        // INCOMING_CALL to INCOMING_CALL. Leaving CALL_IN_PROGRESS also turns the speaker off.
        // From OUTGOING_CALL the end uses the incoming-to-end transition, because no hang-up slide
        // was run.
        switch (previousCallStateChangeUI) {
            case INCOMING_CALL:
                if (goState == CallState.CALL_IN_PROGRESS) {
                    changeUIFromIncommingToInProgress();
                } else if (goState == CallState.CALL_ENDED) {
                    changeUIFromIncommingToEnd();
                }
                break;
            case CALL_IN_PROGRESS:
                if (goState == CallState.CALL_ENDED) {
                    changeUIFromInProgressToEnd();
                    CallManager.getInstance().setStateSpeaker(getContext(), CallStateSpeaker.OFF);
                }
                break;
            case CALL_ENDED:
                if (goState == CallState.INCOMING_CALL) {
                    changeUIFromEndedToIncomming();
                } else if (goState == CallState.CALL_IN_PROGRESS) {
                    changeUIFromEndedToInProgress();
                }else if (goState == CallState.OUTGOING_CALL) {
                    changeUIFromEndedToOutgoingCall();
                }
                break;
            case OUTGOING_CALL:
                if (goState == CallState.INCOMING_CALL) {
                    changeUIFromEndedToIncomming();
                } else if (goState == CallState.CALL_IN_PROGRESS) {
                    changeUIFromEndedToInProgress();
                } else if (goState == CallState.CALL_ENDED) {
                    changeUIFromIncommingToEnd();
                }
                break;
        }
    }

    /**
     * The outgoing call shows the blue call bar with the callee's name. The buttons keep their
     * current look.
     */
    private void changeUIFromEndedToOutgoingCall() {
        setTextCallBarStatus(getResources().getString(R.string.Call_state_outCall) + " - " + IncomingCaller.getInstance().getCallerName());
        showCall();
        previousCallStateChangeUI = CallState.OUTGOING_CALL;
    }

    /**
     * Hides the loader, enables hang-up and answer, starts the ripple and the pulse on the phone
     * icon, and fades the hang-up button in over 200 ms.
     */
    private void changeUIFromEndedToIncomming() {
        if(binding != null) {
            binding.loaderView.setVisibility(View.GONE);
            binding.hangupImageButton.setEnabled(true);
            binding.answerRipple.setEnabled(true);
        }


        setTextCallBarStatus(getResources().getString(R.string.Call_state_calling) + " - " + IncomingCaller.getInstance().getCallerName());
        showCall();
        if(binding != null) {
            binding.answerRipple.startRippleAnimation();
        }

        Animation phoneAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);
        if(binding != null) {
            binding.phoneImage.startAnimation(phoneAnimation);
            binding.hangupImageButton.animate().alpha(1f).setDuration(200);
        }

        if(binding != null) {
            UIButton.activateAnswer(getContext(), binding.phoneImageBack, binding.phoneImage);
        }
        previousCallStateChangeUI = CallState.INCOMING_CALL;
    }

    /**
     * Built from the two single steps, so going straight from idle to in-progress ends on the same
     * layout as ringing then answering.
     */
    private void changeUIFromEndedToInProgress() {
        changeUIFromEndedToIncomming();
        changeUIFromIncommingToInProgress();
        if(binding != null) {
            binding.callingBarStatus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.doorphone_green));
        }
        previousCallStateChangeUI = CallState.CALL_IN_PROGRESS;
    }

    /**
     * Speaker rule on phones: a headset forces it off; on with an audio-only caller turns it off;
     * on with a video caller keeps it on; otherwise it is left as it is. Other devices show it
     * active but not toggleable. Then the answer ripple fades and the hang-up button slides left
     * and grows to take its place.
     */
    private void changeUIFromIncommingToInProgress() {
        setTextCallBarStatus(getResources().getString(R.string.Call_state_inCall) + " - " + IncomingCaller.getInstance().getCallerName());
        if(binding != null) {
            binding.callingBarStatus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.doorphone_green));
        }

        boolean isSmartphone = ElcomAccessApplication.isSmartphone(getContext());
        CallManager callManager = CallManager.getInstance();
        if (isSmartphone) {
            if(binding != null) {
                binding.handFreeImageButton.setEnabled(true);
            }

            AudioManager manager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            boolean isHeadset = manager.isBluetoothScoOn() || manager.isWiredHeadsetOn();
            if (isHeadset) {
                callManager.setStateSpeaker(getContext(), CallStateSpeaker.OFF);
                if(binding != null) {
                    binding.handFreeImageButton.setImageResource(R.drawable.handfree);
                    UIButton.activableImageButtonAction(getContext(), binding.handFreeImageButton, BackgroundOfButton.WHITE);
                }
            } else if (callManager.getStateSpeaker() == CallStateSpeaker.ON && callManager.getStateVideo() == CallStateVideo.NO_VIDEO) {
                callManager.setStateSpeaker(getContext(), CallStateSpeaker.OFF);
                if(binding != null) {
                    binding.handFreeImageButton.setImageResource(R.drawable.handfree);
                    UIButton.activableImageButtonAction(getContext(), binding.handFreeImageButton, BackgroundOfButton.WHITE);
                }
            } else if (callManager.getStateSpeaker() == CallStateSpeaker.ON && callManager.getStateVideo() == CallStateVideo.VIDEO) {
                callManager.setStateSpeaker(getContext(), CallStateSpeaker.ON);
                if(binding != null) {
                    binding.handFreeImageButton.setImageResource(R.drawable.handfree_activated);
                    UIButton.enableImageButtonAction(getContext(), binding.handFreeImageButton, BackgroundOfButton.WHITE);
                }
            } else {
                if(binding != null) {
                    UIButton.activableImageButtonAction(getContext(), binding.handFreeImageButton, BackgroundOfButton.WHITE);
                }
            }

        } else {
            if(binding != null) {
                binding.handFreeImageButton.setImageResource(R.drawable.handfree_activated);
                UIButton.noMoreActivableImageButtonAction(getContext(), binding.handFreeImageButton, BackgroundOfButton.WHITE);
            }
        }

        // The animation runs unless one is in progress after an earlier one has completed. The
        // slide is 120 dp, or 95 dp on the narrow Ethernet screen. At density 2.0 that is 240 px
        // or 190 px.
        if (!wrap || !inAnimation) {
            inAnimation = true;
            final float scale = getResources().getDisplayMetrics().density;
            int translation = tabletteMoisi ? 95 : 120;
            int translationX = (int) (translation * scale);
            if(binding != null) {
                binding.answerRipple.animate().alpha(0f).setDuration(200).withEndAction(() -> {
                    if(isVisible()){
                        if(binding != null) {
                            binding.answerRipple.setEnabled(false);
                        }
                    }
                }).start();
            }
            if(binding != null) {
                binding.handFreeImageButton.animate().alpha(1f).setDuration(400).start();
            }

            if(binding != null) {
                binding.hangupImageButton.animate().translationX(-translationX).setDuration(200).withEndAction(() -> {
                    if(isVisible()){
                        if(binding != null) {
                            // Scaling by 1.43 after the slide enlarges hang-up to stand in for the
                            // faded answer button. Only at the very end are the ring effects
                            // stopped and the speaker enabled on phones.
                            binding.hangupImageButton.animate().scaleX(1.43f).scaleY(1.43f).setDuration(200).withEndAction(() -> {
                                if(binding != null) {
                                    binding.answerRipple.stopRippleAnimation();
                                    binding.phoneImage.clearAnimation();
                                    boolean isPhone = ElcomAccessApplication.isSmartphone(getContext());
                                    binding.handFreeImageButton.setEnabled(isPhone);
                                    inAnimation = false;
                                    wrap = true;
                                }
                            }).start();
                        }
                    }else{
                        // When the view is gone the chain stops, but the flags are still reset so
                        // the next transition is not blocked.
                        inAnimation = false;
                        wrap = true;
                    }

                }).start();
            }
        }
        previousCallStateChangeUI = CallState.CALL_IN_PROGRESS;
    }


    /**
     * Ending from ringing: the bar moves to the end or no-call state, the ring effects stop, the
     * speaker is reset and hang-up fades out. The answer button stays active only when an element
     * can still be called.
     */
    private void changeUIFromIncommingToEnd() {
        setCallBarToEnd();

        if(binding != null) {
            binding.answerRipple.stopRippleAnimation();
        }
        if(binding != null) {
            binding.phoneImage.clearAnimation();
        }

        if(binding != null) {
            binding.handFreeImageButton.setImageResource(R.drawable.handfree);
            UIButton.noMoreActivableImageButtonAction(getContext(), binding.handFreeImageButton, BackgroundOfButton.WHITE);
        }

        if(sipToCall == null) {
            if(binding != null) {
                UIButton.deactivateAnswer(getContext(), binding.phoneImageBack, binding.phoneImage);
            }
        }

        if(binding != null) {
            binding.hangupImageButton.animate().alpha(0f).setDuration(200);
        }



        if(sipToCall == null) {
            if(binding != null) {
                binding.answerRipple.setEnabled(false);
            }
        }
        if(binding != null) {
            binding.handFreeImageButton.setEnabled(false);
        }

        previousCallStateChangeUI = CallState.CALL_ENDED;
    }

    /**
     * Reverse of the in-progress animation: hang-up shrinks to scale 1, then slides back to x 0,
     * and the answer ripple fades back in. Once the chain completes, the answer button is disabled
     * if no element can be called.
     */
    private void changeUIFromInProgressToEnd() {
        setCallBarToEnd();

        if (wrap || !inAnimation) {
            inAnimation = true;

            if(binding != null) {
                binding.handFreeImageButton.setImageResource(R.drawable.handfree);
                UIButton.noMoreActivableImageButtonAction(getContext(), binding.handFreeImageButton, BackgroundOfButton.WHITE);
                UIButton.deactivateAnswer(getContext(), binding.phoneImageBack, binding.phoneImage);
                binding.hangupImageButton.animate().alpha(0f).setDuration(200);
            }

            if(binding != null) {
                binding.answerRipple.setVisibility(View.VISIBLE);
            }

            if(binding != null) {
                binding.answerRipple.animate().alpha(1f).setDuration(400).start();
            }

            if(binding != null) {
                binding.hangupImageButton.animate().scaleX(1).scaleY(1).setDuration(200).withEndAction(() -> {
                    if(isVisible()){
                        if(binding != null) {
                            binding.hangupImageButton.animate().translationX(0).setDuration(200).withEndAction(() -> {
                                if(isVisible()){
                                    if(sipToCall == null) {
                                        if(binding != null) {
                                            binding.answerRipple.setEnabled(false);
                                        }
                                    }
                                    if(binding != null) {
                                        binding.handFreeImageButton.setEnabled(false);
                                    }
                                }
                                inAnimation = false;
                                wrap = true;
                            }).start();
                        }
                    }else{
                        inAnimation = false;
                        wrap = true;
                    }

                }).start();
            }

        }

        // Runs at once, ahead of the animation chain, so a callable element can be called again
        // immediately.
        if (sipToCall != null) {
            if(binding != null) {
                UIButton.activateAnswer(getContext(), binding.phoneImageBack, binding.phoneImage);
                binding.answerRipple.setEnabled(true);
            }

        }
        previousCallStateChangeUI = CallState.CALL_ENDED;
    }

    /**
     * Writes the end text with the current caller's name, then applies any element parked during
     * the call. showNoCallNow then draws the no-call banner.
     */
    private void setCallBarToEnd() {
        setTextCallBarStatus(getResources().getString(R.string.Call_state_end) + " - " + IncomingCaller.getInstance().getCallerName());
        if (waitCallerName != null && waitCallerSipId != null) {
            IncomingCaller.getInstance().setCallerId(Integer.parseInt(waitCallerSipId));
            IncomingCaller.getInstance().setCallerName(waitCallerName);
            waitCallerName = null;
            waitCallerSipId = null;
        }
        showNoCallNow();
    }

    /**
     * The player is shown through alpha, not visibility, so the stream keeps running when video is
     * toggled. The snapshot button reappears only when visible, not recording, and allowed by
     * image memory access.
     */
    private void changeUIVideoOn() {
        if (!ElcomAccessApplication.isSmartphone(getContext())) {
            calculateMaxSizeSurface();
        }
        if(isVisible() && !recordInProgress) {
            if(ProvisionningSearcher.getProvisioning() != null) {
                if (ProvisionningSearcher.getProvisioning().getImageMemoryAccess()) {
                    Timber.d("1353:VISIBLE");
                    if(binding != null) {
                        binding.snapshot.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        if(binding != null) {
            binding.playerView.setAlpha(1);
        }
        if(binding != null) {
            binding.noVideo.setVisibility(View.GONE);
        }
    }

    /**
     * Alpha 0 hides the picture while the player keeps decoding, and the no-video placeholder
     * takes its place.
     */
    private void changeUIVideoOff() {
        if (!ElcomAccessApplication.isSmartphone(getContext())) {
            calculateMaxSizeSurface();
        }
        if (isVisible()) {
            Timber.d("1371:GONE");
            if(binding != null) {
                binding.snapshot.setVisibility(View.GONE);
            }
        }
        if(binding != null) {
            binding.playerView.setAlpha(0);
        }
        if(binding != null) {
            binding.noVideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only when visible. The display size feeds an orientation-specific 4:3 calculation, and
     * the result is applied to the player.
     */
    private void calculateMaxSizeSurface() {
        if(isVisible()) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();

            Point point = new Point();
            display.getSize(point);

            ViewGroup.LayoutParams params;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params = maxSizeSurfaceForLandscape(point, getContext());
            } else {
                params = maxSizeSurfaceForPortrait(point, getContext());
            }
            if(binding != null) {
                if ((binding != null) && (params != null)) {
                    binding.playerView.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Height is the container height (or, before layout, the display height minus 49 + 26 dp),
     * minus 38 + 38 + 170 + 40 dp. Width is height / 0.75. At density 1.0 with a 600 px container:
     * 600 − 286 = 314 high and 418 wide. Two fixed Ethernet screen heights shrink or drop the
     * lower module.
     */
    private ViewGroup.LayoutParams maxSizeSurfaceForLandscape(Point point, Context context){

        if(binding != null) {
            int rlvCameraHeight = binding.containerFragmentCall.getHeight();

            if(rlvCameraHeight == 0){
                int bottomBar = convertDpToPx(49.0F, context);
                int keyboard = convertDpToPx(26.0F, context);
                rlvCameraHeight = point.y - (bottomBar + keyboard);
            }

            int topBar = convertDpToPx(38.0F, context);
            int middleBar = convertDpToPx(38.0F, context);
            int module6Inchs = convertDpToPx(170.0F, context);
            // Wired devices with fixed screen heights get a reduced layout
            if(new NetworkUtils().isEthernetConnected(getContext()) && (point.y == 552)){
                module6Inchs = convertDpToPx(90.0F, context);
            } else if (new NetworkUtils().isEthernetConnected(getContext()) && (point.y == 432)){
                // On this screen the module and the middle bar are removed, and tabletteMoisi
                // shortens the hang-up slide.
                module6Inchs = 0;
                middleBar = 0;
                tabletteMoisi = true;
            }
            int adjustedHeight = convertDpToPx(40.0F, context);
            int heightSurface = (rlvCameraHeight - (topBar + middleBar + module6Inchs + adjustedHeight));
            int widthSurface = (int) (heightSurface / 0.75);

            sizeForElementCamera(heightSurface, widthSurface);
            ViewGroup.LayoutParams params = binding.playerView.getLayoutParams();
            params.height = heightSurface;
            params.width = widthSurface;
            return params;
        }

        return null;
    }

    /**
     * Width is the container width (or the display width before layout) minus 100 dp, and height
     * is three quarters of it. For example, 1080 px at density 2.75 gives 1080 − 275 = 805 wide
     * and 603 high.
     */
    private ViewGroup.LayoutParams maxSizeSurfaceForPortrait(Point point, Context context){

        if(binding != null) {
            int marge = convertDpToPx(100.0F, context);
            int rlvCameraWidth = binding.containerFragmentCall.getWidth();
            if (rlvCameraWidth == 0) {
                rlvCameraWidth = point.x;
            }
            int widthSurface = (rlvCameraWidth - marge);
            int heightSurface = (int) (widthSurface * 0.75);
            sizeForElementCamera(heightSurface, widthSurface);
            ViewGroup.LayoutParams params = binding.playerView.getLayoutParams();
            params.height = heightSurface;
            params.width = widthSurface;
            return params;
        }
        return null;
    }

    /**
     * Applies the surface size to the camera frame, the no-video placeholder and the failure
     * overlay. The middle status bar takes only the width.
     */
    private void sizeForElementCamera(int height, int width) {
        if(binding != null) {
            ViewGroup.LayoutParams paramsRlvCamera = binding.rlvCamera.getLayoutParams();
            paramsRlvCamera.height = height;
            paramsRlvCamera.width = width;
            binding.rlvCamera.setLayoutParams(paramsRlvCamera);

            ViewGroup.LayoutParams paramsNoVideo = binding.noVideo.getLayoutParams();
            paramsNoVideo.height = height;
            paramsNoVideo.width = width;
            binding.noVideo.setLayoutParams(paramsNoVideo);

            ViewGroup.LayoutParams paramsMiddleStatusBar = binding.middleBarStatus.getLayoutParams();
            paramsMiddleStatusBar.width = width;
            binding.middleBarStatus.setLayoutParams(paramsMiddleStatusBar);

            ViewGroup.LayoutParams paramsFailBar = binding.failVideo.getLayoutParams();
            paramsFailBar.height = height;
            paramsFailBar.width = width;
            binding.failVideo.setLayoutParams(paramsFailBar);
        }
    }



    /**
     * Idle banner: grey bar with the stop icon padded by 10 dp and the no-call text. A pending
     * error reset is cancelled first.
     */
    private void showNoCallNow() {
        handlerRTPError.removeCallbacksAndMessages(null);
        if(isVisible()) {
            if(binding != null) {
                binding.callingBarStatus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.doorphone_callbar_grey));
            }
            if(binding != null) {
                binding.iconStatusBar.setImageResource(R.drawable.callbar_stop);
            }
            final float scale = getResources().getDisplayMetrics().density;
            int pixels = (int) (10 * scale);
            if(binding != null) {
                binding.iconStatusBar.setPadding(pixels, pixels, pixels, pixels);
            }
            if(binding != null) {
                binding.iconStatusBar.setVisibility(View.VISIBLE);
            }
            setTextCallBarStatus(getResources().getString(R.string.Call_state_noCall));
        }
    }

    /**
     * Registration banner: grey bar, no icon and the connection-in-progress text.
     */
    private void showConnecting() {
        handlerRTPError.removeCallbacksAndMessages(null);
        if (isVisible()) {
            if(binding != null) {
                binding.callingBarStatus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.doorphone_callbar_grey));
            }
            if(binding != null) {
                binding.iconStatusBar.setVisibility(View.GONE);
            }
            String txtDisplay = getString(R.string.Banner_Connexion_InProgress);
            setTextCallBarStatus(txtDisplay);
        }
    }

    /**
     * Red network-issue banner that reverts to the idle banner after 5 s. A newer banner cancels
     * that revert because every banner method clears the handler first.
     */
    private void showRTPError() {
        handlerRTPError.removeCallbacksAndMessages(null);
        if(isVisible()) {
            if(binding != null) {
                binding.callingBarStatus.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.holo_red_dark));
            }
            if(binding != null) {
                binding.iconStatusBar.setVisibility(View.GONE);
            }
            String txtDisplay = getString(R.string.Banner_NetworkIssue);
            setTextCallBarStatus(txtDisplay);
            handlerRTPError.postDelayed(this::showNoCallNow, 5000);
        }

    }

    /**
     * Blue call banner with the phone icon padded by 7 dp. Unlike the other banners it is drawn
     * even when not visible, as long as the binding exists.
     */
    private void showCall() {
        handlerRTPError.removeCallbacksAndMessages(null);
        if(binding != null) {
            binding.callingBarStatus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.doorphone_callbar_blue));
        }
        if(binding != null) {
            binding.callingBarStatus.setElevation(5);
        }
        if(binding != null) {
            binding.iconStatusBar.setImageResource(R.drawable.callbar_phone);
        }
        final float scale = getResources().getDisplayMetrics().density;
        int pixels = (int) (7 * scale);
        if(binding != null) {
            binding.iconStatusBar.setPadding(pixels, pixels, pixels, pixels);
        }
        if(binding != null) {
            binding.iconStatusBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Text is written only while the fragment is visible.
     */
    private void setTextCallBarStatus(String s){
        if(isVisible()){
            binding.callingStatusTextView.setText(s);
        }
    }
    
    /**
     * Animates the view's layout height from startY to endY over 300 ms with accelerate-decelerate
     * easing, requesting a layout on every frame.
     */
    private void slideElement(final View view, int startY, int endY) {
        ValueAnimator slideAnim = ValueAnimator.ofInt(startY, endY).setDuration(300);
        slideAnim.addUpdateListener(valueAnimator -> {
            Integer value = (Integer) valueAnimator.getAnimatedValue();
            view.getLayoutParams().height = value;
            view.requestLayout();
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(slideAnim);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * A new receiver is created on each resume and listens for four local actions. SIP events
     * carry their SipEvent as a serializable extra and are dropped when it is missing. The "rtp
     * stream error" disconnect cause (case-insensitive) shows the red banner, and any disconnect
     * during a call is reported to analytics.
     */
    private void subscribeIntentEvent() {
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                if ("network_event".equals(intent.getAction())) {
                    eventNetwork(bundle);
                } else if ("WS_event".equals(intent.getAction())) {
                    eventWebSocket(bundle);
                } else if ("SIP_EVENT".equals(intent.getAction())) {
                    SipEvent sipEvent = (SipEvent) intent.getSerializableExtra("SIP_EVENT_TYPE");
                    if (sipEvent != null) {
                        eventSip(intent, sipEvent);
                    }
                } else if ("SIP_DISCONNECT_CAUSE".equals(intent.getAction())) {
                    // Disconnect cause analyse
                    String disconnectCause = intent.getStringExtra("SIP_DISCONNECT_CAUSE_EXTRA");
                    Timber.d("Disconnect cause founded : '%s'", disconnectCause);
                    if ("rtp stream error".equalsIgnoreCase(disconnectCause)) {
                        showRTPError();
                    }
                    if(CallManager.getInstance().getState() == CallState.CALL_IN_PROGRESS){
                        AnalyticsWrapper.INSTANCE.customEvent("error","call",null,"call_interruption_audio",null);

                    }

                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("SIP_EVENT");
        filter.addAction("network_event");
        filter.addAction("WS_event");
        filter.addAction("SIP_DISCONNECT_CAUSE");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(messageReceiver, filter);
    }

    private void processSipEventFragment(SipEvent sipEvent) {
        Timber.d("processSipEventFragment: %s", sipEvent.toString());
        // LocalBroadcastManager delivers on the main thread, so this handler posts to the main
        // looper.
        Handler handler = new Handler();
        switch (sipEvent) {
            // REGISTERING shows the connecting banner and the loader. REGISTERED hides the loader
            // 2 s later if it is still shown. The four call events map to their state helpers, and
            // other events are ignored.
            case REGISTERING:
                if (binding != null) {
                    showConnecting();
                    binding.loaderView.setVisibility(View.VISIBLE);
                }
                break;
            case REGISTERED:
                handler.postDelayed(() -> {
                    if (binding != null && binding.loaderView.getVisibility() == View.VISIBLE) {
                        binding.loaderView.setVisibility(View.GONE);
                        showNoCallNow();
                    }
                }, 2000);// Force loader goes away
                break;
            case START_RINGING:
                startRinging();
                break;
            case CONNECTED:
                Timber.d( "DebugTimeNotification CONNECTED");
                connected();
                break;
            case CALL_RINGING: // Outgoing
                startOutgoingCall();
                Timber.d( "DebugTimeNotification CALL_RINGING");
                break;
            case DISCONNECTED:
                stopRinging();
                break;
        }
    }

    /**
     * connected, startOutgoingCall, startRinging and stopRinging all animate first, while
     * previousCallStateChangeUI still holds the old state, and only then store the new state in
     * CallManager.
     */
    private void connected() {
        if (isVisible()) {
            changeUIStateTo(CallState.CALL_IN_PROGRESS);
        }
        CallManager.getInstance().setState(getContext(), CallState.CALL_IN_PROGRESS);
    }

    private void startOutgoingCall() {
        if (isVisible()) {
            changeUIStateTo(CallState.OUTGOING_CALL);
        }
        CallManager.getInstance().setState(getContext(), CallState.OUTGOING_CALL);
    }

    private void startRinging() {
        if (isVisible()) {
            changeUIStateTo(CallState.INCOMING_CALL);
        }
        CallManager.getInstance().setState(getContext(), CallState.INCOMING_CALL);
    }

    private void stopRinging() {
        if (isVisible()) {
            changeUIStateTo(CallState.CALL_ENDED);
        }
        // We set the state after for backup on change UI
        CallManager.getInstance().setState(getContext(), CallState.CALL_ENDED);
    }

    /**
     * Works only with camera events allowed and no recording running. The server picks the next
     * element and returns its "order". Non-200 responses are closed and ignored, and failures are
     * dropped. The callback runs on an OkHttp thread, which is why newSwitchableElement moves its
     * UI work to the main thread.
     */
    private void askNextElement() {
        if (ProvisionningSearcher.getProvisioning().getCameraEventAllowed()) {
            if (!recordInProgress) {
                Server server = ServerSearcher.getServer();
                new Connector(server).rest().switchCamera(SettingsManager.getInstance().getSettingStringValue("uuid"), server.getSerialNumber(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.code() != 200) {
                            response.close();
                            return;
                        }
                        if (response.code() == 200) {
                            try {
                                JSONObject json = new JSONObject(response.body().string());
                                int order = json.getInt("order");
                                newSwitchableElement(order);
                            } catch (JSONException e) {
                                Timber.w(e, "onResponse: askNextElement");
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Mirror of askNextElement, asking the server for the previous element instead.
     */
    private void askPreviousElement() {
        if (ProvisionningSearcher.getProvisioning().getCameraEventAllowed()) {
            if (!recordInProgress) {
                Server server = ServerSearcher.getServer();
                new Connector(server).rest().switchPreviousCamera(SettingsManager.getInstance().getSettingStringValue("uuid"), server.getSerialNumber(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.code() != 200) {
                            response.close();
                            return;
                        }
                        if (response.code() == 200) {
                            try {
                                JSONObject json = new JSONObject(response.body().string());
                                int order = json.getInt("order");
                                newSwitchableElement(order);
                            } catch (JSONException e) {
                                Timber.w(e, "onResponse: askNextElement");
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The switch button always moves forward, like a left swipe.
     */
    private void swithCamera() {
        askNextElement();
    }

    /**
     * Acts only during an incoming or in-progress call. The UI moves to ended before the state is
     * stored, and then the SIP call is hung up.
     */
    private void hangUpClick() {
        CallState callState = CallManager.getInstance().getState();
        if (callState == CallState.CALL_IN_PROGRESS || callState == CallState.INCOMING_CALL) {
            changeUIStateTo(CallState.CALL_ENDED);
            CallManager.getInstance().setState(getContext(), CallState.CALL_ENDED);
            SipService sip = ((MainActivity) getActivity()).getSip();
            sip.hangUp();
            AnalyticsWrapper.INSTANCE.selectContentButton("call",null,"call_refuse");
        }
    }

    /**
     * Toggles the speaker only during a call, swapping the icon between active and inactive.
     * Non-phone devices are set back to the non-toggleable look after a toggle. The analytics
     * event is sent on every tap, even outside a call.
     */
    private void handfreeClick() {
        CallManager callManager = CallManager.getInstance();
        if (callManager.getState() == CallState.CALL_IN_PROGRESS) {
            if (callManager.getStateSpeaker() == CallStateSpeaker.OFF) {
                callManager.setStateSpeaker(getContext(), CallStateSpeaker.ON);
                if(binding != null) {
                    binding.handFreeImageButton.setImageResource(R.drawable.handfree_activated);
                    UIButton.enableImageButtonAction(getContext(), binding.handFreeImageButton, BackgroundOfButton.WHITE);
                }
            } else if (callManager.getStateSpeaker() == CallStateSpeaker.ON) {
                callManager.setStateSpeaker(getContext(), CallStateSpeaker.OFF);
                if(binding != null) {
                    binding.handFreeImageButton.setImageResource(R.drawable.handfree);
                    UIButton.disableImageButtonAction(getContext(), binding.handFreeImageButton, BackgroundOfButton.WHITE);
                }
            }
            if (!ElcomAccessApplication.isSmartphone(getContext())) {
                if(binding != null) {
                    UIButton.noMoreActivableImageButtonAction(getContext(), binding.handFreeImageButton, BackgroundOfButton.WHITE);
                }
            }
        }
        AnalyticsWrapper.INSTANCE.selectContentButton("call",null,"call_loudspeaker");
    }

    /**
     * Polls the keyguard once a second until the phone is unlocked. It then opens the door only if
     * a call is still in progress; onPostExecute just logs the result.
     */
    private class WaitOpenDoor extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            KeyguardManager keyguard = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
            while (keyguard.inKeyguardRestrictedInputMode()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    Timber.w(ex, "wait user unlock phone: ");
                }
            }
            if (CallManager.getInstance().getState() == CallState.CALL_IN_PROGRESS) {
                openDoor();
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean isOpen) {
            if (isOpen) {
                Timber.d("onPostExecute: %s", isOpen);
            }
        }
    }


    /**
     * The UI work runs on the main thread. Setting "never" opens at once. "always", or
     * "just_in_remote" while remote access is on, first shows a yes/no dialog where yes opens and
     * no does nothing. All other settings open at once. The door target is the provisioning's own
     * SIP id.
     */
    private void openDoor() {
        if(binding != null) {
            getActivity().runOnUiThread(() -> {
                UIButton.clickOnImageButtonAction(getContext(), binding.keyImageButton, BackgroundOfButton.WHITE);

                final int sipId = ProvisionningSearcher.getProvisioning().getSipId();
                MaterialAlertDialogBuilder alert1;

                boolean never = SettingsManager.getInstance().getSettingIntValue("never") == 1;
                boolean always = SettingsManager.getInstance().getSettingIntValue("always") == 1;
                boolean remoteOnly = SettingsManager.getInstance().getSettingIntValue("just_in_remote") == 1;

                boolean isForceRemote = "true".equals(SettingsManager.getInstance().getSettingStringValue("remoteaccess"));
                if (never) {
                    launchOpenDoor(sipId);
                } else if (always || (remoteOnly && isForceRemote)) {
                    alert1 = new MaterialAlertDialogBuilder(getContext());
                    alert1.setTitle(getResources().getString(R.string.hangup_after_opendoor_question));
                    alert1.setPositiveButton(getResources().getString(R.string.yes), (dialog, which) -> {
                        launchOpenDoor(sipId);
                    });
                    alert1.setNegativeButton(getResources().getString(R.string.no), (dialog, which) -> {

                    });
                    alert1.show();
                } else {
                    launchOpenDoor(sipId);
                }
            });
        }
    }

    /**
     * The key press is styled, the door is opened, and an analytics tag is sent depending on
     * whether a call is in progress.
     */
    private void keyClick() {
        if (binding != null) {
            UIButton.clickOnImageButtonAction(getContext(), binding.keyImageButton, BackgroundOfButton.WHITE);
        }
        openDoor();
        if(CallManager.getInstance().getState() == CallState.CALL_IN_PROGRESS) {
            AnalyticsWrapper.INSTANCE.selectContentButton("call",null,"call_unlockdoor_answering");
        }else {
            AnalyticsWrapper.INSTANCE.selectContentButton("call",null,"call_unlockdoor_notanswering");
        }
    }

    /**
     * Tapping the video re-reads the current element and refreshes its name, dot, callability and
     * video mode.
     */
    private void surfaceViewClick() {
        new GetCurrentVideo().execute();
    }

    /**
     * videoClean and videoInit only toggle the player's visibility. The player itself is managed
     * by startPlayer and stopPlayer.
     */
    private void videoClean() {
        if(binding != null) {
            binding.playerView.setVisibility(View.GONE);
        }
    }

    private void videoInit() {
        Timber.d("Nordine %s:",videoUrl);

        if(binding != null) {
            binding.playerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the release request asynchronously; the response is only logged and closed. The
     * pending-open state is reset right away. With "close_call_after_open_door" set to 1, a
     * ringing call is answered and then hung up, and a call in progress is hung up.
     */
    private void launchOpenDoor(int sipId){
        Server server = ServerSearcher.getServer();
        new Connector(server).rest().doorrelease(sipId, server.getSerialNumber(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.w(e, "onFailure: doorrelease sipid");
            }

            @Override
            public void onResponse(Call call, Response response) {
                Timber.d("onResponse: doorrelease sipid %s", response.code());
                Timber.d("openDoor: Door is open ");
                response.close();
            }
        });
        CallManager.getInstance().setStateOpen(CallStateOpen.NOT_OPEN);
        boolean CLOSE_CALL_AFTER_OPENDOOR = SettingsManager.getInstance().getSettingIntValue("close_call_after_open_door") == 1;
        if (CLOSE_CALL_AFTER_OPENDOOR) {
            CallState callState = CallManager.getInstance().getState();
            SipService sip = ((MainActivity) getActivity()).getSip();
            if (callState == CallState.INCOMING_CALL) {
                sip.answer();
                sip.hangUp();
            }
            if (callState == CallState.CALL_IN_PROGRESS) {
                sip.hangUp();
            }
        }
    }


    /**
     * Flashes the screen and, for recordType 1, starts the recording countdown UI. It then asks
     * the server for a snapshot with the provisioning's SIP id and sends an analytics tag for the
     * current call state.
     */
    private void takeSnapshot() {
        flashSnapshot();
        Integer recordType = ProvisionningSearcher.getProvisioning().getRecordType();
        if (recordType != null && 1 == recordType) {
            recordVideoUI();
        }
        Server server = ServerSearcher.getServer();
        Provisioning provisioning = ProvisionningSearcher.getProvisioning();
        new Connector(server).rest().takesnapshot(provisioning.getSipId(), server.getSerialNumber(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.w(e, "onFailure: takesnapshot sipid");
            }

            @Override
            public void onResponse(Call call, Response response) {
                Timber.d("onResponse: takesnapshot sipid %s", response.code());
                response.close();
            }
        });
        if(CallManager.getInstance().getState() == CallState.INCOMING_CALL) {
            AnalyticsWrapper.INSTANCE.selectContentButton("call",null,"call_snapshot_incomingcall");
        }else if(CallManager.getInstance().getState() == CallState.CALL_ENDED){
            AnalyticsWrapper.INSTANCE.selectContentButton("call",null,"call_snapshot_nocall");
        }else if(CallManager.getInstance().getState() == CallState.CALL_IN_PROGRESS){
            AnalyticsWrapper.INSTANCE.selectContentButton("call",null,"call_snapshot_call");
        }else if(CallManager.getInstance().getState() == CallState.OUTGOING_CALL){
            AnalyticsWrapper.INSTANCE.selectContentButton("call",null,"call_snapshot_outgoingcall");
        }
    }

}
