/*
 * Runs the door-phone call screen. It shows one provisioned called element at a time, which swipes
 * and the switch button cycle through, plays that element's MJPEG camera stream, and turns SIP
 * events from local broadcasts into CallManager states and animated UI transitions. onResume
 * subscribes to broadcasts, rebuilds the UI from CallManager and starts the stream; onPause stops
 * the stream, unsubscribes and saves the call state so that the next initUI can replay a change it
 * missed. previousCallStateChangeUI records the state the UI was last drawn for, and
 * changeUIStateTo picks each animation from it and the requested state. Door opening goes from
 * openDoor, which may ask for confirmation, to launchOpenDoor, which answers or dials if needed
 * and sends the door DTMF from a worker thread.
 */
package com.welvera.mainview.fragments;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.belterex.mjpeg.DisplayMode;
import com.github.belterex.mjpeg.Mjpeg;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.welvera.AbstractICallbackProvisioning;
import com.welvera.CalledElement;
import com.welvera.GetProvisioning;
import com.welvera.Provisioning;
import com.welvera.ProvisionningSearcher;
import com.welvera.Revoke;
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
import com.welvera.mainview.ISS300MainActivity;
import com.welvera.mainview.OnSwipeTouchListener;
import com.welvera.mainview.R;
import com.welvera.mainview.SplashscreenActivity;
import com.welvera.mainview.adapters.ActionListAdapter;
import com.welvera.mainview.databinding.FragmentCallIss300Binding;
import com.welvera.mainview.ui.BackgroundOfButton;
import com.welvera.mainview.ui.UIButton;
import com.welvera.network.NetworkUtils;
import com.welvera.settings.SettingsManager;
import com.welvera.sip.SipEvent;
import com.welvera.sip.SipService;
import com.meltevik.elcomaccess.core.app.AnalyticsTagLoggerLegacyAnnotation;
import com.meltevik.elcomaccess.core.app.AnalyticsWrapper;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Every analytics button event in this class is reported under the same "call" screen name that
 * this annotation declares.
 */
@AnalyticsTagLoggerLegacyAnnotation(screenName = "call")
public class ISS300CallFragment extends Fragment {

    /**
     * Set in onCreateView and cleared in onDestroyView. Animation end actions, worker threads and
     * player callbacks can run after the view is gone, so every UI access checks it for null
     * first.
     */
    private FragmentCallIss300Binding mBinding;
    /**
     * Both stopPlayer and startPlayer increment this counter. Each started stream keeps the value
     * it was given and closes itself on arrival if a later stop or start has changed the counter.
     */
    private int mPlayerGeneration = 0;
    private final Handler mHandler = new Handler();
    /**
     * Receives SIP, network and WS broadcasts. A new instance is created on each resume and
     * unregistered on pause.
     */
    private BroadcastReceiver messageReceiver;
    /**
     * Receives the "TAG_LAUNCHBARESIP" broadcast, which only hides the loader. It is registered in
     * onResume and unregistered in onPause together with messageReceiver.
     */
    private BroadcastReceiver networkReceiver;
    /**
     * Set when a ringing event arrives while a call is in progress and the new call is hung up.
     * The DISCONNECTED event that follows then restores CALL_IN_PROGRESS instead of ending the
     * call UI.
     */
    private boolean secondCall = false;
    /**
     * Page indicator views, one per switchable element and in list order. initSwitchableElement
     * rebuilds them, and selectDot indexes them by element position.
     */
    private List<ImageView> dots;
    /**
     * Address that startPlayer opens. setVideoUrl replaces it whenever an element with a video
     * category is applied.
     */
    private String videoUrl = "rtsp://192.168.1.6:9099/high";
    /**
     * Call state captured in onPause. initUI compares it with the current state to replay a
     * transition that happened while the fragment was paused. It stays null until the first pause.
     */
    private CallState previousCallState = null;
    /**
     * Static, so it is shared by all instances of the fragment. It is true only when
     * initSwitchableElement created dots, and selectDot does nothing while it is false.
     */
    private static boolean selectDotsMode = true;
    /**
     * Tells whether the action list panel is slid up. swipeTop acts only when this is false and
     * swipeBottom only when it is true, so repeated swipes in one direction are ignored.
     */
    private boolean panelBottomOpen = false;
    /**
     * True while the hang-up button slide chain runs. The end action of the chain resets it.
     */
    private boolean inAnimation = false;
    /**
     * Becomes true when the first slide chain completes and is never reset. Together with
     * inAnimation it decides whether the in-progress and end transitions start their animations.
     */
    private boolean wrap = false;
    /**
     * Set by maxSizeSurfaceForLandscape for an ethernet-connected display that is exactly 432 px
     * tall. It shortens the hang-up slide from 120 dp to 95 dp.
     */
    private boolean tabletteMoisi = false;

    /**
     * Position of the displayed element. It is passed as the order to
     * ProvisionningSearcher.getCalledElementByOrder, and askNextElement and askPreviousElement
     * wrap it within the list size.
     */
    private int index_actual_switchable;

    /**
     * Snapshot of the provisioned called elements. Only its size is used, for wrapping the index
     * and for counting dots.
     */
    private List<CalledElement> switchableElementList = new ArrayList<>();

    /**
     * Decimal SIP id of the selected element when that element is callable, otherwise null.
     * answerClick, keyClick, launchOpenDoor and the end-of-call UI all branch on it.
     */
    private String sipToCall = null;
    /**
     * Element chosen while a call was active or ringing. setCallBarToEnd moves it into
     * IncomingCaller when the call ends, so the current caller's identity is not overwritten
     * mid-call.
     */
    private String waitCallerName = null;
    private String waitCallerSipId = null;
    /**
     * True from onCreate until the first onCreateView, so the loader is shown once per fragment
     * creation and not on later view rebuilds.
     */
    private boolean launchApp = false;

    /**
     * Set by launchOpenDoor when it answered or dialed the call itself. The DTMF thread then hangs
     * up after opening the door.
     */
    private boolean hangUp = false;



    /**
     * Values that ProvisionningSearcher.getOutDoorAudioVideo returns. They are boxed Integers, so
     * initStateVideo compares them with equals.
     */
    public static final Integer AUDIO = 0;
    public static final Integer AUDIOVIDEO = 1;

    /**
     * UI state last drawn. It starts as CALL_ENDED, and each changeUIFrom… method writes its
     * target state here.
     */
    private CallState previousCallStateChangeUI = CallState.CALL_ENDED;

    public static ISS300CallFragment newInstance() {
        return new ISS300CallFragment();
    }

    /**
     * Converts dp to px with the display density and truncates the result. For example, 49 dp at
     * density 2.0 gives 98 px, and 38 dp at density 1.5 gives 57 px.
     */
    private static int convertDpToPx(float dp, Context context) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources()
                        .getDisplayMetrics());

        return px;
    }

    /**
     * Applies the first provisioned element's camera settings and makes sure the CallManager
     * singleton exists before any view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVideoUrl(false);
        CallManager.getInstance();

        launchApp = true;

    }

    /**
     * Inflates the binding and wires swipes and buttons. populateViewForOrientation calls it again
     * to rebuild the layout in place, so it must work when the fragment already holds state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentCallIss300Binding.inflate(inflater, container, false);
        RelativeLayout view = mBinding.getRoot();

        // mBinding was assigned just above, so only launchApp decides this. Later, either the
        // 6-second timer or the TAG_LAUNCHBARESIP broadcast from onResume hides the loader.
        if(launchApp && mBinding != null) {
            mBinding.loaderView.setVisibility(View.VISIBLE);
            launchApp=false;
        }


        // Keeps the player hidden until videoInit shows it again.
        videoClean();
        initUI();


        initUISwipeMenu(view);

        // Horizontal swipes over the video or the no-video placeholder cycle through the elements.
        // onClick forwards taps to the view so its normal click handling still runs.
        OnSwipeTouchListener swipeListener = new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeLeft() {
                askNextElement();
            }

            @Override
            public void onSwipeRight() {
                askPreviousElement();
            }

            @Override
            public void onClick(View v) {
                v.callOnClick();
            }
        };
        if(mBinding != null) {
            mBinding.playerView.setOnTouchListener(swipeListener);
            mBinding.noVideo.setOnTouchListener(swipeListener);

            mBinding.snapshot.setVisibility(View.GONE);






            // Depending on the call state, the green phone button answers an incoming call or
            // dials the selected element.
            mBinding.phoneImage.setOnClickListener(v -> {
                answerClick();
            });

            // The switch button does the same as a left swipe: it moves to the next element and
            // wraps at the end.
            mBinding.switchCamera.setOnClickListener(v -> swithCamera());

            mBinding.hangupImageButton.setOnClickListener(v -> hangUpClick());

            mBinding.handFreeImageButton.setOnClickListener(v -> handfreeClick());

            mBinding.keyImageButton.setOnClickListener(v -> keyClick());
        }


        return view;
    }

    /**
     * Rebuilds the UI from CallManager, selects element 0 and then the caller's element, refreshes
     * provisioning, and starts the camera stream.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Resets the whole UI, including the dots, relay list and key button, before the receivers
        // start delivering events.
        setVisibleHint();
        subscribeIntentEvent();

        // A pending open request kept in CallManager is carried out on the thread pool by
        // WaitOpenDoor once the device is unlocked.
        if(CallManager.getInstance().getStateOpen() == CallStateOpen.OPEN) {
            ISS300CallFragment.WaitOpenDoor task = new ISS300CallFragment.WaitOpenDoor();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        initUI();

        // Goes back to the first element. fixIncoming then moves to the caller's element if a call
        // is ringing or in progress.
        index_actual_switchable = 0;
        newSwitchableElement(0);
        fixIncoming();

        // Refreshes provisioning from the server. On code 200 the relay list, dots and key button
        // are rebuilt on the UI thread; any other code in onSuccess is ignored.
        new GetProvisioning(getContext(), new AbstractICallbackProvisioning() {
            @Override
            public void onSuccess(int code) {
                Activity activity = getActivity();
                if (code == 200 && activity != null) {
                    activity.runOnUiThread(() -> {
                        createAdditionnalRelay();
                        initSwitchableElement();
                        initKeyButton();
                    });

                }
            }

            // Without provisioning the screen cannot work. This returns to the splash screen,
            // clears the stored credentials for the current server type, and finishes the
            // activity.
            @Override
            public void onFailure() {
                if (getActivity() != null) {
                    Intent i = new Intent(getActivity(), SplashscreenActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                Server server = ServerSearcher.getServer();
                new Connector(new Server("","","", server.getServerType()), "","").clearCredential();
                if(getActivity() != null)
                    getActivity().finish();
            }

            // A failure that carries a code is handled as revoked access and goes through Revoke.
            @Override
            public void onFailure(int code) {
                Timber.d("onFailure: disconnect after revoked");
                Revoke.revoke(getActivity(), getActivity());
            }
        });

        // Fallback that hides the loader after 6 seconds if the app is in the foreground, for the
        // case where TAG_LAUNCHBARESIP never arrives.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            if(!ElcomAccessApplication.isAppIsInBackground(getContext())) {
                if (mBinding != null) {
                    if (mBinding.loaderView.getVisibility() == View.VISIBLE) {
                        mBinding.loaderView.setVisibility(View.GONE);
                    }
                }
            }
        }, 6000);


        // The TAG_LAUNCHBARESIP broadcast hides the loader early. It is ignored while the app is
        // in the background.
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent){
                if(!ElcomAccessApplication.isAppIsInBackground(getContext())) {
                    if (mBinding != null) {
                        if (mBinding.loaderView.getVisibility() == View.VISIBLE) {
                            mBinding.loaderView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };

        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(
                networkReceiver,
                new IntentFilter("TAG_LAUNCHBARESIP")
        );

        // Opens the stream for the current videoUrl. onPause stops it, so each resume opens a
        // fresh connection.
        startPlayer();

    }

    /**
     * Stops the stream first so no frame reaches a paused view, then unsubscribes. The saved state
     * lets initUI replay any change that happens before the next resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopPlayer();
        unsubscribeIntentEvent();
        previousCallState = CallManager.getInstance().getState();

    }

    /**
     * Drops the binding so late callbacks find null and skip their UI work.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    /**
     * Adds an isReload flag to the saved state before the superclass saves the rest.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isReload", true);
        super.onSaveInstanceState(outState);
    }

    /**
     * Phones are locked to portrait. On tablets the layout is rebuilt in place for the new
     * orientation instead of recreating the fragment.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Activity activity = getActivity();
        if(activity != null){
            if (ElcomAccessApplication.isSmartphone(getContext())) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                // Empty the content of the view
                ViewGroup vg = (ViewGroup) getView();
                populateViewForOrientation(vg);
            }
        }

    }

    /**
     * Answers an incoming call, or when there is no call, dials sipToCall. In both branches the UI
     * transition runs before setState, so changeUIStateTo still compares against the old UI state.
     * In any other state, or when no element is callable, a tap does nothing.
     */
    public void answerClick(){
        if (CallManager.getInstance().getState() == CallState.INCOMING_CALL){
            // The loudspeaker is switched on whenever a call is answered from this screen.
            CallManager.getInstance().setStateSpeaker(getContext(), CallStateSpeaker.ON);
            changeUIStateTo(CallState.CALL_IN_PROGRESS);
            CallManager.getInstance().setState(getContext(), CallState.CALL_IN_PROGRESS);
            ((ISS300MainActivity)getActivity()).getSip().answer();
            AnalyticsWrapper.INSTANCE.selectContentButton("call", null, "call_incomingcall");
        } else if (CallManager.getInstance().getState() == CallState.CALL_ENDED) {
            if (sipToCall != null) {
                // sipToCall holds the decimal id that setSipIdCallable stored. The caller name is
                // replaced only when a provisioned element with a name matches that id.
                IncomingCaller.getInstance().setCallerId(Integer.parseInt(sipToCall));
                CalledElement cl = ProvisionningSearcher.getCalledElementBySipId(Integer.parseInt(sipToCall));
                if (cl != null) {
                    if (cl.getName() != null) {
                        IncomingCaller.getInstance().setCallerName(cl.getName());
                    }
                }
                CallManager.getInstance().setStateSpeaker(getContext(), CallStateSpeaker.ON);
                // Chooses the video or audio-only layout for the outgoing call from the caller id
                // just set.
                initStateVideo();
                changeUIStateTo(CallState.OUTGOING_CALL);
                CallManager.getInstance().setState(getContext(), CallState.OUTGOING_CALL);
                ((ISS300MainActivity) getActivity()).getSip().call(sipToCall);
                AnalyticsWrapper.INSTANCE.selectContentButton("call", null, "call_outgoingcall");
            }
        }
    }

    /**
     * Resets the UI and selects element 0, then rebuilds the relay list, dots and key button. The
     * final selection runs last so the key button state of element 0 replaces the global state
     * that initKeyButton set.
     */
    private void setVisibleHint() {
            initUI();
            index_actual_switchable = 0;
            newSwitchableElement(index_actual_switchable);
            createAdditionnalRelay();
            initSwitchableElement();
            initKeyButton();
            index_actual_switchable = 0;
            newSwitchableElement(index_actual_switchable);
    }

    /**
     * Swaps the fragment's children for a freshly inflated layout. It then reapplies the video
     * URL, reselects the current element and shows the player.
     */
    private void populateViewForOrientation(ViewGroup container) {
        container.removeAllViewsInLayout();
        container.addView(onCreateView(getActivity().getLayoutInflater(), container, null));
        // Populate the content of the view
        setVideoUrl("true".equals(SettingsManager.getInstance().getSettingStringValue("remoteaccess")));
        CallManager.getInstance();
        newSwitchableElement(index_actual_switchable);
        videoInit();
    }

    /**
     * Builds the dots and relay list. On phones it also lets vertical swipes over the bottom bar
     * and call buttons slide the action list open or closed within 200 ms.
     */
    private void initUISwipeMenu(View view) {
        createAdditionnalRelay();
        initSwitchableElement();
        panelBottomOpen = false;

        if (ElcomAccessApplication.isSmartphone(getContext())) {
            OnSwipeTouchListener swipeListener = new OnSwipeTouchListener(getActivity()) {
                // The container is looked up once when the listener is created, so its measured
                // height is read from the same view on every swipe.
                RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.containerFragmentCall);

                @Override
                public void onSwipeTop() {
                    swipeTop(rl, 200);
                }

                @Override
                public void onSwipeBottom() {
                    swipeBottom(rl, 200);
                }

                @Override
                public void onClick(View v) {
                    // Forwards taps so the call buttons still react while they also carry the
                    // swipe listener.
                    v.callOnClick();
                }
            };

            if(mBinding != null) {
                mBinding.bottomBarButton.setOnTouchListener(swipeListener);
                mBinding.arrowDoubleUp.setOnTouchListener(swipeListener);
                mBinding.arrowDoubleDown.setOnTouchListener(swipeListener);
                mBinding.answerRipple.setOnTouchListener(swipeListener);
                mBinding.answerImage.setOnTouchListener(swipeListener);
                mBinding.phoneImage.setOnTouchListener(swipeListener);
                mBinding.phoneImageBack.setOnTouchListener(swipeListener);
                mBinding.hangupImageButton.setOnTouchListener(swipeListener);
                mBinding.keyImageButton.setOnTouchListener(swipeListener);
                mBinding.handFreeImageButton.setOnTouchListener(swipeListener);
            }


        }
    }

    /**
     * The open panel height is the container height minus the top status bar, the call status text
     * and the button bar. Heights are measured at swipe time; for example, 1600 − (100 + 80 + 400)
     * = 1020 px.
     */
    private void swipeTop(RelativeLayout rl, int time) {
        if (!panelBottomOpen) {
            int value_up;
            if(mBinding != null) {
                value_up = (rl.getMeasuredHeight() - (mBinding.topBarStatus.getMeasuredHeight() + mBinding.callingStatusTextView.getMeasuredHeight() + mBinding.bottomBarButton.getMeasuredHeight()));
                slideElement(mBinding.listAction, 0, value_up);
                mBinding.arrowDoubleUp.animate().alpha(0).setDuration(time);
                mBinding.arrowDoubleDown.animate().alpha(1).setDuration(time);
                panelBottomOpen = true;
            }

        }
    }

    /**
     * Computes the same height as swipeTop and animates back from it to 0, which collapses the
     * action list.
     */
    private void swipeBottom(RelativeLayout rl, int time) {
        if (panelBottomOpen) {
            int value_up;
            if(mBinding != null) {
                value_up = (rl.getMeasuredHeight() - (mBinding.topBarStatus.getMeasuredHeight() + mBinding.callingStatusTextView.getMeasuredHeight() + mBinding.bottomBarButton.getMeasuredHeight()));
                slideElement(mBinding.listAction, value_up, 0);
                mBinding.arrowDoubleUp.animate().alpha(1).setDuration(time);
                mBinding.arrowDoubleDown.animate().alpha(0).setDuration(time);
                panelBottomOpen = false;
            }
        }
    }

    /**
     * Each call creates and registers a new receiver. unsubscribeIntentEvent removes only the
     * current one, so the two must stay paired across onResume and onPause.
     */
    private void subscribeIntentEvent() {
                // Create the broadcast receiver
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                Bundle b = intent.getExtras();
                String action = intent.getAction();

                // Network events switch the stream source between the remote and local URLs.
                if ("network_event".equals(action)) {
                    eventNetwork(b);
                }

                // Any matched action that carries a SIP_EVENT_TYPE extra is handled as a SIP
                // event, whether the action is SIP_EVENT or WS_event.
                if (b != null) {
                    SipEvent event = (SipEvent) b.get("SIP_EVENT_TYPE");
                    if (event != null) {
                        eventSip(intent, event);
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SIP_EVENT");
        intentFilter.addAction("network_event");
        intentFilter.addAction("WS_event");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(messageReceiver, intentFilter);
    }

    private void unsubscribeIntentEvent() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(messageReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(networkReceiver);
    }

    /**
     * An element is callable only when it has a SIP id and either provisioning allows door calls
     * or the server type equals the listed URN. In every other case the answer button is disabled.
     */
    private void makeCallable(CalledElement calledElement) {
        if (ProvisionningSearcher.getDoorCallAllowed() || ServerSearcher.getServer().getServerType().equals("urn:schemas-elcom-de:device:iss-300:1")) {
            if (calledElement.getSipId() != null) {
                setSipIdCallable(Integer.toString(calledElement.getSipId()), calledElement.getName());
            } else {
                setSipIdUncallable();
            }
        }else{
            setSipIdUncallable();
        }
    }

    /**
     * On START_RINGING with a caller id, and only when no call is in progress, the caller is
     * resolved. "test" becomes the name with id 0; a numeric id must match a provisioned element,
     * otherwise the call is hung up and the event dropped. All other events go on to
     * processSipEventFragment.
     */
    private void eventSip(Intent intent, SipEvent event) {
        if (intent.getStringExtra("SIP_EVENT_SIP_EVENT_CALLERID") != null) {
            if (event == SipEvent.START_RINGING) {
                if(!CallManager.getInstance().getState().equals(CallState.CALL_IN_PROGRESS)) {
                    IncomingCaller ic = IncomingCaller.getInstance();
                    String caller = intent.getStringExtra("SIP_EVENT_SIP_EVENT_CALLERID");
                    if ("test".equals(caller)) {
                        ic.setCallerName(caller);
                        ic.setCallerId(0);
                    } else {
                        int sipId = Integer.parseInt(caller);
                        CalledElement calledElement = ProvisionningSearcher.getCalledElementBySipId(sipId);
                        if(calledElement == null) {
                            ((ISS300MainActivity) getActivity()).getSip().hangUp();
                            return;
                        }
                        // Moves the display to the caller's element when it has an order. The
                        // index is stored below so later swipes continue from there.
                        if (calledElement.getOrder() != null) {
                            newSwitchableElement(calledElement.getOrder());
                        }

                        ic.setCallerId(sipId);
                        ic.setCallerName(calledElement.getName());
                        if (calledElement.getOrder() != null) {
                            selectDot(calledElement.getOrder());
                            index_actual_switchable = calledElement.getOrder();
                        }
                    }

                    // The element's name is shown above the video, except for the "test" caller,
                    // which keeps the current name.
                    if (!"test".equals(ic.getCallerName())) {
                        if(mBinding != null)
                            mBinding.camName.setText(ic.getCallerName());
                    }
                    // Decides from the caller's unit type whether the incoming call shows video.
                    initStateVideo();
                }
            }
        }

        // Runs for every SIP event, with or without a caller id, after the caller lookup above.
        processSipEventFragment(event);
    }

    /**
     * Takes the video source from the first provisioned element.
     */
    private void setVideoUrl(boolean remoteAccess) {
        CalledElement ce0 = ProvisionningSearcher.getProvisioning().getCalledElements().get(0);
        setVideoUrl(ce0);
    }

    private void setVideoUrl(CalledElement cm) {

        if ("audio-video-unit".equals(cm.getCategory()) || "video-unit".equals(cm.getCategory())) {
            String ip = cm.getCamIpAddress();
            String mjpeg = cm.getCamMjpg();
            String port = cm.getCamPort();
            videoUrl = "http://" + ip + ":" + port + mjpeg;

            // Stopping first increments the generation, so a stream for the old URL that is still
            // opening gets closed when it arrives.
            stopPlayer();
            videoClean();
            startPlayer();
            videoInit();
            changeUIVideoOn();
        } else if ("audio-unit".equals(cm.getCategory())) {
            changeUIVideoOff();
        }





    }

    /**
     * Resets the buttons to the idle look, then replays the current call state and, after a pause,
     * the transition from the state saved in onPause.
     */
    private void initUI() {

        // Stroke width of 1 dp in px, for example 3 px at density 3.0.
        int mStrockWidth = (int) (1 * getResources().getDisplayMetrics().density);

        // Video is assumed on here. initStateVideo switches it off when the current caller's unit
        // is audio-only.
        CallManager.getInstance().setStateVideo(CallStateVideo.VIDEO);
        initStateVideo();
        if(mBinding != null) {
            GradientDrawable keyShape = (GradientDrawable) mBinding.keyImageButton.getBackground();
            keyShape.setStroke(mStrockWidth, ContextCompat.getColor(getContext(), R.color.doorphone_blue));
            keyShape.setColor(ContextCompat.getColor(getContext(), R.color.white));

            GradientDrawable hangupShape = (GradientDrawable) mBinding.hangupImageButton.getBackground();
            hangupShape.setColor(ContextCompat.getColor(getContext(), R.color.white));
            hangupShape.setStroke(mStrockWidth, ContextCompat.getColor(getContext(), R.color.doorphone_red));
        }
        boolean isSmartphone = ElcomAccessApplication.isSmartphone(getContext());

        // The hands-free button looks enabled only on phones with the speaker on. Tablets always
        // show it as not activable.
        if (CallManager.getInstance().getStateSpeaker() == CallStateSpeaker.ON && isSmartphone) {
            if(mBinding != null)
                UIButton.enableImageButtonAction(getContext(), mBinding.handFreeImageButton, BackgroundOfButton.WHITE);
        } else {
            if(mBinding != null)
                UIButton.noMoreActivableImageButtonAction(getContext(), mBinding.handFreeImageButton, BackgroundOfButton.WHITE);
        }

        if (!isSmartphone) {
            calculateMaxSizeSurface();
        }

        if(mBinding != null) {
            UIButton.deactivateAnswer(getContext(), mBinding.phoneImageBack, mBinding.phoneImage);
        }

        initKeyButton();

        // Idle layout: the hang-up button is invisible and hands-free is disabled until a call is
        // in progress.
        if(mBinding != null) {
            mBinding.hangupImageButton.setAlpha(0f);
            mBinding.handFreeImageButton.setAlpha(1f);
            mBinding.answerRipple.setEnabled(false);
            mBinding.handFreeImageButton.setEnabled(false);
        }
        if (CallManager.getInstance().getStateVideo() == CallStateVideo.NO_VIDEO) {
            changeUIVideoOff();
        } else {
            changeUIVideoOn();
        }

        // Draws the call UI the fragment would show had it followed the call from the start.
        // OUTGOING_CALL and CALL_ENDED need nothing here.
        switch (CallManager.getInstance().getState()) {
            case INCOMING_CALL:
                changeUIFromEndedToIncomming();
                break;
            case CALL_IN_PROGRESS:
                changeUIFromEndedToIncomming();
                changeUIFromIncommingToInProgress();
                break;

        }

        // Replays the change across a pause. For example, paused during INCOMING_CALL and resumed
        // after the call ended runs the incoming-to-end transition and then shows the idle status
        // bar.
        if (previousCallState != null) {
            CallState callState = CallManager.getInstance().getState();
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
     * Asks provisioning whether the caller's unit is audio-only (0) or audio-video (1). An unknown
     * id sets NO_VIDEO without changing the layout. Caller id 0, which eventSip uses for "test",
     * leaves the video state as it is.
     */
    private void initStateVideo() {

        int callerId = IncomingCaller.getInstance().getCallerId();
        if (callerId != 0) {
            Integer audioVideoState = ProvisionningSearcher.getOutDoorAudioVideo(callerId);
            if (audioVideoState != null) {
                if (audioVideoState.equals(AUDIO)) {
                    CallManager.getInstance().setStateVideo(CallStateVideo.NO_VIDEO);
                    changeUIVideoOff();
                } else if (audioVideoState.equals(AUDIOVIDEO)) {
                    CallManager.getInstance().setStateVideo(CallStateVideo.VIDEO);
                    changeUIVideoOn();
                }
            } else {
                CallManager.getInstance().setStateVideo(CallStateVideo.NO_VIDEO);
            }
        }
    }

    /**
     * Enables the key button when provisioning allows door release. newSwitchableElement can then
     * override this for each element.
     */
    private void initKeyButton() {
        if(mBinding != null) {
            if (ProvisionningSearcher.getDoorReleaseAllowed()) {
                mBinding.keyImageButton.setEnabled(true);
                UIButton.activableImageButtonAction(getContext(), mBinding.keyImageButton, BackgroundOfButton.WHITE);
            } else {
                mBinding.keyImageButton.setEnabled(false);
                UIButton.noMoreActivableImageButtonAction(getContext(), mBinding.keyImageButton, BackgroundOfButton.WHITE);
            }
        }

    }

    /**
     * Copies the elements and rebuilds the dots. Dots appear only for 2 to 4 elements and when
     * camera events are allowed or the server type matches the listed URN. The switch button is
     * visible whenever there is more than one element.
     */
    private void initSwitchableElement() {
        Provisioning provisioning = ProvisionningSearcher.getProvisioning();
        Server server = ServerSearcher.getServer();

        switchableElementList.clear();
        switchableElementList.addAll(provisioning.getCalledElements());

        Timber.d("initSwitchableElement: ");

        dots = new ArrayList<>();
        if(mBinding != null && mBinding.dots != null) {
            if (mBinding.dots.getChildCount() > 0) {
                mBinding.dots.removeAllViews();
            }
        }


        // For example, 3 elements give 3 dots with the first selected. With 5 elements there are
        // no dots and selectDotsMode turns false, so selectDot does nothing.
        if (1 < switchableElementList.size() && switchableElementList.size() < 5 && (provisioning.getCameraEventAllowed() || server.getServerType().equals("urn:schemas-elcom-de:device:iss-300:1"))) {
            // One page indicator dot per switchable element
            for (int i = 0; i < switchableElementList.size(); i++) {
                ImageView circle = new ImageView(getContext());
                circle.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.plain_dot));
                // Each dot is 6 dp square with 3 dp margins on both sides, for example 12 px with
                // 6 px margins at density 2.0.
                int dotSizePx = (int) (6 * getResources().getDisplayMetrics().density);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSizePx, dotSizePx);
                params.setMargins(dotSizePx / 2, 0, dotSizePx / 2, 0);
                if(mBinding != null)
                    mBinding.dots.addView(circle, params);
                dots.add(circle);
            }
            selectDot(0);
            selectDotsMode = true;
        } else {
            selectDotsMode = false;
        }

        if (switchableElementList.size() <= 1){
            if(mBinding != null)
                mBinding.switchCamera.setVisibility(View.INVISIBLE);
        } else {
            if(mBinding != null)
                mBinding.switchCamera.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Advances and wraps; with 3 elements, index 2 goes to 0. With a single element the index
     * stays 0 and nothing reloads.
     */
    private void askNextElement() {
        int tmp = index_actual_switchable;
        index_actual_switchable = (index_actual_switchable + 1) >= switchableElementList.size() ? 0 : index_actual_switchable + 1;
        if (tmp != index_actual_switchable) {
            newSwitchableElement(index_actual_switchable);
        }
    }

    /**
     * Steps back and wraps; index 0 goes to size − 1, which is 2 when there are 3 elements.
     */
    private void askPreviousElement() {

        int tmp = index_actual_switchable;
        index_actual_switchable = (index_actual_switchable - 1) < 0 ? switchableElementList.size() - 1 : index_actual_switchable - 1;
        if (tmp != index_actual_switchable) {
            newSwitchableElement(index_actual_switchable);
        }
    }

    /**
     * Selects the dot, then applies the element with that order on the UI thread. It sets the
     * video or no-video layout, the name, callability, and the key button, which is enabled only
     * for audio units with a door DTMF, then rebuilds the light list. An order with no element
     * changes only the dot.
     */
    private void newSwitchableElement(int nextSwitchablePosition) {

        selectDot(nextSwitchablePosition);
        CalledElement calledElement = ProvisionningSearcher.getCalledElementByOrder(nextSwitchablePosition);
        if (calledElement != null && getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (("audio-video-unit".equals(calledElement.getCategory())) || ("video-unit".equals(calledElement.getCategory()))) {
                    setVideoUrl(calledElement);
                } else {
                    changeUIVideoOff();
                }

                if(mBinding != null)
                    mBinding.camName.setText(calledElement.getName());
                makeCallable(calledElement);

                if ((("audio-video-unit".equals(calledElement.getCategory())) || ("audio-unit".equals(calledElement.getCategory()))) && calledElement.getDtmfDoor() != null) {
                    if(mBinding != null) {
                        mBinding.keyImageButton.setEnabled(true);
                        UIButton.activableImageButtonAction(getContext(), mBinding.keyImageButton, BackgroundOfButton.WHITE);
                    }

                } else {
                    if(mBinding != null) {
                        mBinding.keyImageButton.setEnabled(false);
                        UIButton.noMoreActivableImageButtonAction(getContext(), mBinding.keyImageButton, BackgroundOfButton.WHITE);
                    }
                }
                createAdditionnalRelay();
            });
        }
    }

    /**
     * The chosen dot gets empty_dot and every other dot gets plain_dot. Nothing happens without
     * dots or when the fragment is not attached, because getResources needs an attached fragment.
     */
    private void selectDot(int index) {

        if (selectDotsMode && isAdded()) {
            Resources lRes = getResources();
            for (int i = 0; i < switchableElementList.size(); i++) {
                Drawable lDrawable = i == index ?
                        lRes.getDrawable(R.drawable.empty_dot) :
                        lRes.getDrawable(R.drawable.plain_dot);
                // Copied into an effectively final local so the lambda can capture it.
                int dotIndex = i;
                getActivity().runOnUiThread(() -> dots.get(dotIndex).setImageDrawable(lDrawable));
            }
        }
    }


    /**
     * Clears the dial target. The answer button is turned off only when idle, because during a
     * call it still serves as the answer control.
     */
    private void setSipIdUncallable() {
        sipToCall = null;
        CallState callState = CallManager.getInstance().getState();
        if(callState != CallState.CALL_IN_PROGRESS && callState != CallState.INCOMING_CALL) {
            if(mBinding != null) {
                UIButton.deactivateAnswer(getContext(), mBinding.phoneImageBack, mBinding.phoneImage);
                mBinding.answerRipple.setEnabled(false);
            }
        }
    }

    /**
     * When idle, the element becomes the caller to dial. During a call the choice is parked in the
     * wait fields so the active caller stays in IncomingCaller until setCallBarToEnd.
     */
    private void setSipIdCallable(String sipId, String name) {
        sipToCall = sipId;
        CallState callState = CallManager.getInstance().getState();
        if(callState != CallState.CALL_IN_PROGRESS && callState != CallState.INCOMING_CALL) {
            if(mBinding != null) {
                UIButton.activateAnswer(getContext(), mBinding.phoneImageBack, mBinding.phoneImage);
                mBinding.answerRipple.setEnabled(true);
            }
            IncomingCaller.getInstance().setCallerId(Integer.parseInt(sipId));
            IncomingCaller.getInstance().setCallerName(name);
        } else {
            waitCallerSipId = sipId;
            waitCallerName = name;
        }
    }

    /**
     * Builds the action list, which holds at most one entry: the current element, renamed to the
     * main-light label and typed MAINLIGHT when it has a light DTMF. Otherwise the list is empty
     * and the adapter shows no actions.
     */
    private void createAdditionnalRelay() {
        CalledElement calledElement = ProvisionningSearcher.getCalledElementByOrder(index_actual_switchable);

        List<CalledElement> currentListAction = new ArrayList<>();
        if (calledElement.getDtmfLight() != null) {
            calledElement.setName(getResources().getString(R.string.mainlight));
            calledElement.setType("MAINLIGHT");
            currentListAction.add(calledElement);
        }
        ActionListAdapter actionListAdapter = new ActionListAdapter(getContext(), currentListAction);
        if(mBinding != null) {
            mBinding.listAction.setAdapter(actionListAdapter);
            mBinding.listAction.setClickable(true);
        }


    }

    /**
     * Picks the animation from previousCallStateChangeUI and the requested state. Pairs not
     * handled below, such as CALL_IN_PROGRESS to INCOMING_CALL, leave both the UI and
     * previousCallStateChangeUI unchanged.
     */
    private void changeUIStateTo(CallState newState) {
        switch (previousCallStateChangeUI) {
            case INCOMING_CALL:
                if (newState == CallState.CALL_IN_PROGRESS) {
                    changeUIFromIncommingToInProgress();
                } else if (newState == CallState.CALL_ENDED) {
                    changeUIFromIncommingToEnd();
                } else if (newState == CallState.INCOMING_CALL) {
                    changeUIFromIncommingToIncoming();
                }
                break;
            case CALL_IN_PROGRESS:
                if (newState == CallState.CALL_ENDED) {
                    changeUIFromInProgressToEnd();
                    // Ending a call in progress also switches the speaker off, so the next call
                    // starts from CallManager's OFF state.
                    CallManager.getInstance().setStateSpeaker(getContext(), CallStateSpeaker.OFF);
                }
                break;
            case CALL_ENDED:
                if (newState == CallState.INCOMING_CALL) {
                    changeUIFromEndedToIncomming();

                } else if (newState == CallState.CALL_IN_PROGRESS) {
                    changeUIFromEndedToInProgress();
                } else if (newState == CallState.OUTGOING_CALL) {
                    changeUIFromEndedToOutgoingCall();
                }
                break;
            // The outgoing UI changed only the status bar and left the buttons in their idle
            // positions, so the ended-side transitions apply from here.
            case OUTGOING_CALL:
                if (newState == CallState.INCOMING_CALL) {
                    changeUIFromEndedToIncomming();
                } else if (newState == CallState.CALL_IN_PROGRESS) {
                    changeUIFromEndedToInProgress();
                } else if (newState == CallState.CALL_ENDED) {
                    changeUIFromIncommingToEnd();
                }
                break;
        }
    }

    /**
     * Shows the outgoing-call text and the blue call bar. The buttons keep their idle layout.
     */
    private void changeUIFromEndedToOutgoingCall() {

        setTextCallBarStatus(getResources().getString(R.string.Call_state_outCall) + " - " + IncomingCaller.getInstance().getCallerName());
        showCall();
        previousCallStateChangeUI = CallState.OUTGOING_CALL;
    }

    /**
     * Enables hang-up and answer, starts the ripple and the pulse on the phone button, and fades
     * the hang-up button in within 200 ms.
     */
    private void changeUIFromEndedToIncomming() {
        if(mBinding != null)
            mBinding.hangupImageButton.setEnabled(true);

        if(mBinding != null)
            mBinding.answerRipple.setEnabled(true);

        setTextCallBarStatus(getResources().getString(R.string.Call_state_calling) + " - " + IncomingCaller.getInstance().getCallerName());
        showCall();


        if(mBinding != null)
            mBinding.answerRipple.startRippleAnimation();
        Animation pulseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);
        if(mBinding != null)
            mBinding.phoneImage.startAnimation(pulseAnimation);

        if(mBinding != null)
            mBinding.hangupImageButton.animate().alpha(1).setDuration(200);
        if(mBinding != null)
            UIButton.activateAnswer(getContext(), mBinding.phoneImageBack, mBinding.phoneImage);
        previousCallStateChangeUI = CallState.INCOMING_CALL;
    }

    /**
     * Runs both steps in order so the buttons end where a normal answer would leave them.
     */
    private void changeUIFromEndedToInProgress() {
        changeUIFromEndedToIncomming();
        changeUIFromIncommingToInProgress();
        if(mBinding != null)
            mBinding.callingBarStatus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.doorphone_green));
        previousCallStateChangeUI = CallState.CALL_IN_PROGRESS;
    }

    /**
     * Shows the in-call bar and sets the speaker. On phones a headset forces the speaker off;
     * otherwise an audio-only call turns it off and a video call keeps it on. Tablets show the
     * speaker as on and not switchable. It then slides the hang-up button into place.
     */
    private void changeUIFromIncommingToInProgress() {

        setTextCallBarStatus(getResources().getString(R.string.Call_state_inCall) + " - " + IncomingCaller.getInstance().getCallerName());
        if(mBinding != null)
            mBinding.callingBarStatus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.doorphone_green));

        boolean isSmartphone = ElcomAccessApplication.isSmartphone(getContext());
        CallManager callManager = CallManager.getInstance();

        if (isSmartphone) {
            if(mBinding != null)
                mBinding.handFreeImageButton.setEnabled(true);

            // With a wired or bluetooth headset connected, the loudspeaker is switched off
            AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if(mAudioManager.isBluetoothScoOn() || mAudioManager.isWiredHeadsetOn()) {
                CallManager.getInstance().setStateSpeaker(getContext(), CallStateSpeaker.OFF);

                if(mBinding != null) {
                    mBinding.handFreeImageButton.setImageResource(R.drawable.handfree);
                    UIButton.activableImageButtonAction(getContext(), mBinding.handFreeImageButton, BackgroundOfButton.WHITE);
                }

            } else if (callManager.getStateSpeaker() == CallStateSpeaker.ON && callManager.getStateVideo() == CallStateVideo.NO_VIDEO) {
                callManager.setStateSpeaker(getContext(), CallStateSpeaker.OFF);
                if(mBinding != null) {
                    mBinding.handFreeImageButton.setImageResource(R.drawable.handfree);
                    UIButton.activableImageButtonAction(getContext(), mBinding.handFreeImageButton, BackgroundOfButton.WHITE);
                }
            } else if (callManager.getStateSpeaker() == CallStateSpeaker.ON && callManager.getStateVideo() == CallStateVideo.VIDEO) {
                CallManager.getInstance().setStateSpeaker(getContext(), CallStateSpeaker.ON);
                if(mBinding != null) {
                    mBinding.handFreeImageButton.setImageResource(R.drawable.handfree_activated);
                    UIButton.enableImageButtonAction(getContext(), mBinding.handFreeImageButton, BackgroundOfButton.WHITE);
                }
            } else {
                if(mBinding != null)
                    UIButton.activableImageButtonAction(getContext(), mBinding.handFreeImageButton, BackgroundOfButton.WHITE);

            }
        } else {
            if(mBinding != null) {
                mBinding.handFreeImageButton.setImageResource(R.drawable.handfree_activated);
                UIButton.noMoreActivableImageButtonAction(getContext(), mBinding.handFreeImageButton, BackgroundOfButton.WHITE);
            }
        }

        // Skipped only when a chain has completed before (wrap true) and another is still running.
        // Before the first completion it always starts, even over a running chain.
        if ((!wrap) || (inAnimation == false)) {
            inAnimation = true;
            int translation = 120;

            if (tabletteMoisi) {
                translation = 95;
            }

            // For example, 120 dp at density 2.0 moves the hang-up button 240 px to the left; with
            // tabletteMoisi it is 95 dp, which is 190 px.
            int translationX = (int) (translation * getResources().getDisplayMetrics().density);

            if(mBinding != null) {
                mBinding.answerRipple.animate().alpha(0).setDuration(200).withEndAction(() -> {

                            if(mBinding != null)
                                mBinding.answerRipple.setEnabled(false);



                        }
                ).start();

                mBinding.handFreeImageButton.animate().alpha(1).setDuration(400).start();

                // The chain slides the hang-up button left, then grows it 1.43 times, then stops
                // the ripple and pulse and releases the flags. Each end action repeats the null
                // check because the view may be destroyed by then.
                mBinding.hangupImageButton.animate().translationX(-translationX).setDuration(200).withEndAction(() -> {
                                    if(mBinding != null)

                                        mBinding.hangupImageButton.animate().scaleX(1.43f).scaleY(1.43f).setDuration(200).withEndAction(() -> {

                                            if(mBinding != null)
                                                mBinding.answerRipple.stopRippleAnimation();

                                            if(mBinding != null)
                                                mBinding.phoneImage.clearAnimation();

                                                    if (ElcomAccessApplication.isSmartphone(getContext())) {
                                                        if(mBinding != null)
                                                            mBinding.handFreeImageButton.setEnabled(true);
                                                    } else {
                                                        if(mBinding != null)
                                                            mBinding.handFreeImageButton.setEnabled(false);
                                                    }
                                                    inAnimation = false;
                                                    wrap = true;
                                                }
                                        ).start();
                                }
                        ).
                        start();
            }


        }
        // Set at once rather than at the end of the animation, so a state change during the
        // animation already sees CALL_IN_PROGRESS.
        previousCallStateChangeUI = CallState.CALL_IN_PROGRESS;
    }


    /**
     * Stops the incoming effects and hides hang-up. The answer button stays active only when the
     * selected element is still callable.
     */
    private void changeUIFromIncommingToEnd() {
        setCallBarToEnd();

        if (mBinding != null) mBinding.answerRipple.stopRippleAnimation();

        if (mBinding != null) mBinding.phoneImage.clearAnimation();
        if (mBinding != null) {
            mBinding.handFreeImageButton.setImageResource(R.drawable.handfree);
            UIButton.noMoreActivableImageButtonAction(getContext(), mBinding.handFreeImageButton, BackgroundOfButton.WHITE);
        }

        if (sipToCall == null && mBinding != null)
            UIButton.deactivateAnswer(getContext(), mBinding.phoneImageBack, mBinding.phoneImage);

        if(mBinding != null)
            mBinding.hangupImageButton.animate().alpha(0).setDuration(200);

        if (sipToCall == null) {if(mBinding != null) mBinding.answerRipple.setEnabled(false);}

        if(mBinding != null)
            mBinding.handFreeImageButton.setEnabled(false);

        previousCallStateChangeUI = CallState.CALL_ENDED;

    }

    /**
     * Only refreshes the status text with the current caller name.
     */
    private void changeUIFromIncommingToIncoming() {
        setTextCallBarStatus(getResources().getString(R.string.Call_state_inCall) + " - " + IncomingCaller.getInstance().getCallerName());
    }

    /**
     * Shows the end status, then reverses the hang-up chain: it shrinks, slides back to x 0, and
     * disables hands-free. It is skipped only while the first-ever chain still runs (wrap false
     * and inAnimation true).
     */
    private void changeUIFromInProgressToEnd() {
        setCallBarToEnd();

        if(wrap || inAnimation == false) {
            inAnimation = true;

            if(mBinding != null) {
                mBinding.handFreeImageButton.setImageResource(R.drawable.handfree);
                UIButton.noMoreActivableImageButtonAction(getContext(), mBinding.handFreeImageButton, BackgroundOfButton.WHITE);
                UIButton.deactivateAnswer(getContext(), mBinding.phoneImageBack, mBinding.phoneImage);
                mBinding.hangupImageButton.animate().alpha(0).setDuration(200);
                mBinding.answerRipple.setVisibility(View.VISIBLE);
                mBinding.answerRipple.animate().alpha(1).setDuration(400).start();

                mBinding.hangupImageButton.animate().scaleX(1.f).scaleY(1.f).setDuration(200).withEndAction(() -> {

                                    if(mBinding != null)
                                        mBinding.hangupImageButton.animate().translationX(0).setDuration(200).withEndAction(() -> {

                                            if (sipToCall == null) if(mBinding != null)mBinding.answerRipple.setEnabled(false);

                                            if(mBinding != null)
                                                mBinding.handFreeImageButton.setEnabled(false);
                                            inAnimation = false;
                                            wrap = true;

                                        }).start();
                                }
                        ).start();
            }
        }


        // Reactivated right after the animations are queued, so an idle callable element can be
        // dialed again immediately.
        if (sipToCall != null) {
            if(mBinding != null) {
                UIButton.activateAnswer(getContext(), mBinding.phoneImageBack, mBinding.phoneImage);
                mBinding.answerRipple.setEnabled(true);
            }

        }

        previousCallStateChangeUI = CallState.CALL_ENDED;

    }

    /**
     * Sets the end text with the caller just ended, then makes any selection parked during the
     * call the current caller. showNoCallNow then replaces the text with the no-call label.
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
     * On tablets the player is resized before it is shown. On phones the existing layout size is
     * kept.
     */
    private void changeUIVideoOn() {
        if (!ElcomAccessApplication.isSmartphone(getContext())) {
            calculateMaxSizeSurface();
        }
        if(mBinding != null) {
            mBinding.playerView.setAlpha(1);
            mBinding.noVideo.setVisibility(View.GONE);
        }
    }

    private void changeUIVideoOff() {
        if (!ElcomAccessApplication.isSmartphone(getContext())) {
            calculateMaxSizeSurface();
        }
        if(mBinding != null) {
            mBinding.playerView.setAlpha(0);
            mBinding.noVideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sizes the player in a 4:3 ratio for the current orientation. The parameters are applied only
     * when the binding exists and a size was computed.
     */
    private void calculateMaxSizeSurface() {

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams lp;
        Point size = new Point();
        display.getSize(size);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp = maxSizeSurfaceForLandscape(size, getContext());
        } else {
            lp = maxSizeSurfaceForPortrait(size, getContext());
        }



        if(mBinding != null && lp != null) {
            mBinding.playerView.setLayoutParams(lp);
        }


    }

    /**
     * Height is the container height minus the status bars, button bar and 40 dp of margins, and
     * width is height / 0.75. At density 1.0 a 1000 px container gives 1000 − (38 + 38 + 170 + 40)
     * = 714 px high and 952 px wide. Before layout, the height is estimated from the display minus
     * 49 dp and 26 dp.
     */
    private ViewGroup.LayoutParams maxSizeSurfaceForLandscape(Point size, Context context) {
        if (mBinding != null) {
            int containerSizeHeight = mBinding.containerFragmentCall.getHeight();
            if (containerSizeHeight == 0) {
                int topbar = convertDpToPx(49, context);
                int bottombar = convertDpToPx(26, context);

                containerSizeHeight = size.y - (topbar + bottombar);
            }
            int topbarStatus = convertDpToPx(38, context);
            int callbarStatus = convertDpToPx(38, context);
            int bottomBarbutton = convertDpToPx(170, context);
            // Ethernet-connected displays exactly 552 px tall reserve 90 dp for the button bar. At
            // 432 px the call bar and button bar reserve 0 and tabletteMoisi is set.
            if (new NetworkUtils().isEthernetConnected(getContext()) && size.y == 552) {
                bottomBarbutton = convertDpToPx(90, context);
            } else if (new NetworkUtils().isEthernetConnected(getContext()) && size.y == 432) {
                tabletteMoisi = true;
                callbarStatus = 0;
                bottomBarbutton = 0;
            }
            // Top and bottom margins
            int margeca = convertDpToPx(40, context);

            int tot = topbarStatus + callbarStatus + bottomBarbutton + margeca;


            int surfaceSizeHeight = (int) (containerSizeHeight - tot);
            int surfaceSizeWidth = (int) (surfaceSizeHeight / 0.75);

            sizeForElementCamera(surfaceSizeHeight, surfaceSizeWidth);
            ViewGroup.LayoutParams lp = mBinding.playerView.getLayoutParams();
            lp.height = surfaceSizeHeight;
            lp.width = surfaceSizeWidth;

            return lp;
        }
        return null;

    }

    /**
     * Width is the container width minus 100 dp, and height is width × 0.75. At density 2.0 an 800
     * px container gives 600 px wide and 450 px high. Before layout the display width is used.
     */
    private ViewGroup.LayoutParams maxSizeSurfaceForPortrait(Point size, Context context) {
        if (mBinding != null) {
            int margeca = convertDpToPx(100, context);

            int containerSizeWidth = mBinding.containerFragmentCall.getWidth();
            if (containerSizeWidth == 0) {
                containerSizeWidth = size.x;
            }

            int surfaceSizeWidth = containerSizeWidth - margeca;
            int surfaceSizeHeight = (int) (surfaceSizeWidth * 0.75);

            sizeForElementCamera(surfaceSizeHeight, surfaceSizeWidth);

            ViewGroup.LayoutParams lp = mBinding.playerView.getLayoutParams();
            lp.height = surfaceSizeHeight;
            lp.width = surfaceSizeWidth;

            return lp;
        }
        return null;
    }

    // Sizes the views surrounding the camera stream
    private void sizeForElementCamera(int height, int width) {
        // The camera frame and the no-video and failure placeholders get the player's exact size
        // so they overlay it. The middle status bar matches only the width.
        if(mBinding != null) {
            ViewGroup.LayoutParams lp = mBinding.rlvCamera.getLayoutParams();
            lp.height = height;
            lp.width = width;

            mBinding.rlvCamera.setLayoutParams(lp);

            lp = mBinding.noVideo.getLayoutParams();
            lp.height = height;
            lp.width = width;

            mBinding.noVideo.setLayoutParams(lp);

            lp = mBinding.middleBarStatus.getLayoutParams();
            lp.width = width;

            mBinding.middleBarStatus.setLayoutParams(lp);

            lp = mBinding.failVideo.getLayoutParams();
            lp.height = height;
            lp.width = width;

            mBinding.failVideo.setLayoutParams(lp);
        }
    }

    /**
     * Grey bar, stop icon with 10 dp padding, and the no-call label.
     */
    private void showNoCallNow() {
        if(mBinding != null) {
            mBinding.callingBarStatus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.doorphone_callbar_grey));
            mBinding.iconStatusBar.setImageResource(R.drawable.callbar_stop);
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            mBinding.iconStatusBar.setPadding(padding, padding, padding, padding);
        }
        setTextCallBarStatus(getResources().getString(R.string.Call_state_noCall));
    }

    /**
     * Blue raised bar and phone icon with 7 dp padding. The status text is set separately by the
     * caller of this method.
     */
    private void showCall() {
        if(mBinding != null) {
            mBinding.callingBarStatus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.doorphone_callbar_blue));
            mBinding.callingBarStatus.setElevation(5);

            mBinding.iconStatusBar.setImageResource(R.drawable.callbar_phone);
            int padding = (int) (7 * getResources().getDisplayMetrics().density);
            mBinding.iconStatusBar.setPadding(padding, padding, padding, padding);
        }
    }

    private void setTextCallBarStatus(String status) {
        if(mBinding != null)
            mBinding.callingStatusTextView.setText(status);
    }

    /**
     * Animates the view's layout height from `from` to `to` px within 300 ms, with a layout
     * request on every frame so the siblings move with it.
     */
    private void slideElement(final View v, int from, int to) {
        ValueAnimator anim = ValueAnimator.ofInt(from, to).setDuration(300);
        anim.addUpdateListener(valueAnimator -> {
            Integer value = (Integer) valueAnimator.getAnimatedValue();
            v.getLayoutParams().height = value.intValue();
            v.requestLayout();
        });


        AnimatorSet set = new AnimatorSet();
        set.play(anim);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
    }

    /**
     * Hides the player view. The stream itself keeps running until stopPlayer.
     */
    private void videoClean() {
        if(mBinding != null)
            mBinding.playerView.setVisibility(View.GONE);
    }



    /**
     * Only makes the player visible. startPlayer feeds the frames into it.
     */
    private void videoInit() {
            Timber.d("Bastien %s:", videoUrl);
            if(mBinding != null) {
                mBinding.playerView.setVisibility(View.VISIBLE);
            }
    }

    /**
     * Maps DISCONNECTED, CONNECTED, START_RINGING and CALL_RINGING to state and UI changes. All
     * other events are only logged.
     */
    private void processSipEventFragment(SipEvent event) {
        Timber.d("processSipEventFragment: %s", event.toString());
        switch (event) {
            case DISCONNECTED:
                stopRinging();
                break;
            case CONNECTED:
                connected();
                break;
            case START_RINGING:
                startRinging();
                break;
            case CALL_RINGING:
                startOutgoingCall();
            default:
                break;
        }
    }

    /**
     * The UI transition runs before setState, as in answerClick.
     */
    private void connected() {
        changeUIStateTo(CallState.CALL_IN_PROGRESS);
        CallManager.getInstance().setState(getContext(), CallState.CALL_IN_PROGRESS);
    }

    private void startOutgoingCall() {
        changeUIStateTo(CallState.OUTGOING_CALL);
        CallManager.getInstance().setState(getContext(), CallState.OUTGOING_CALL);
    }

    /**
     * changeUIStateTo ignores INCOMING_CALL while the UI shows a call in progress, so the screen
     * stays as it is. The second caller is hung up, and secondCall marks the DISCONNECTED that
     * follows.
     */
    private void startRinging() {
        changeUIStateTo(CallState.INCOMING_CALL);
        if(!CallManager.getInstance().getState().equals(CallState.CALL_IN_PROGRESS)) {
            CallManager.getInstance().setState(getContext(), CallState.INCOMING_CALL);
        } else {
            ((ISS300MainActivity)getActivity()).getSip().hangUp();
            secondCall = true;
        }
    }

    private void stopRinging() {
        if (secondCall) {
            secondCall = false;
            // The activity has marked the call ended on this DISCONNECTED too; the first call goes on.
            CallManager.getInstance().setState(getContext(), CallState.CALL_IN_PROGRESS);
        } else {
            // A normal disconnect ends the call UI and the CallManager state together.
            changeUIStateTo(CallState.CALL_ENDED);
            CallManager.getInstance().setState(getContext(), CallState.CALL_ENDED);
        }
    }


    /**
     * Started from onResume when CallManager reports a pending OPEN request. The task polls the
     * keyguard once per second and only opens the door after the device is unlocked. An
     * interrupted sleep is logged and ends the task.
     */
    private class WaitOpenDoor extends AsyncTask<Void, Void, Boolean> {

        /**
         * Returns false when the fragment has detached and has no context. openDoor is called from
         * this worker thread but posts its work to the UI thread.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            while (true) {
                Context context = getContext();
                if (context == null) {
                    return false;
                }
                KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                boolean isDeviceLocked = keyguardManager.inKeyguardRestrictedInputMode();
                if (!isDeviceLocked) {
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Timber.w(e,"wait user unlock phone: ");
                    return false;
                }
            }
            openDoor();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The result is only logged; a failed wait shows nothing to the user.
            if (result) { Timber.d("onPostExecute: %s", result);
            }
        }
    }

    /**
     * Sends the door DTMF of the current caller's element. It first answers an incoming call or,
     * unless a call is in progress, dials sipToCall. The pending open flag is cleared in every
     * case, even when no DTMF is known.
     */
    private void launchOpenDoor() {
        hangUp = false;
        CallState call = CallManager.getInstance().getState();
        SipService sip = ((ISS300MainActivity) getActivity()).getSip();
        String dtmf = "";

        CalledElement calledElement = ProvisionningSearcher.getCalledElementBySipId(IncomingCaller.getInstance().getCallerId());

        if (calledElement != null && calledElement.getDtmfDoor() != null) {
            dtmf = calledElement.getDtmfDoor();
            if (call.equals(CallState.INCOMING_CALL)) {
                sip.answer();
                hangUp = true;
            } else if (call != CallState.CALL_IN_PROGRESS) {
                sip.call(sipToCall);
                hangUp = true;
            }
            String finalDtmf = dtmf;
            // Waits for the call to be established before sending the door DTMF
            Thread t = new Thread(() -> {
                // started turns true once any state other than CALL_ENDED is seen. A later
                // CALL_ENDED means the call ended before it connected, and the thread quits
                // without sending DTMF. The state is checked once per second.
                boolean started = false;
                // The state may stay CALL_ENDED until the door unit answers, so the wait is bounded.
                long deadline = System.currentTimeMillis() + 15_000;
                while (true) {
                    CallState state = CallManager.getInstance().getState();
                    if (state == CallState.CALL_IN_PROGRESS) {
                        break;
                    }
                    if (state != CallState.CALL_ENDED) {
                        started = true;
                    } else if (started || System.currentTimeMillis() >= deadline) {
                        return;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupted sleep is only logged. The loop continues, and the
                        // deadline still ends it.
                        e.printStackTrace();
                    }
                }
                sip.sendDTMF(finalDtmf);
                try {
                    // Waits 2 seconds after the DTMF before the optional hang-up.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The "close_call_after_open_door" setting hangs up every time. Otherwise the call
                // is hung up only when launchOpenDoor started it.
                if (SettingsManager.getInstance().getSettingIntValue("close_call_after_open_door") == 1) {
                    sip.hangUp();
                } else if (hangUp) {
                    sip.hangUp();
                }
            });
            t.start();
        }
        CallManager.getInstance().setStateOpen(CallStateOpen.NOT_OPEN);


    }


    private void swithCamera() {
        askNextElement();
    }

    /**
     * Ends an active or ringing call. Then, if idle with the "test" caller, it reselects the
     * current element to restore its name and callability.
     */
    private void hangUpClick() {
        if (CallManager.getInstance().getState( ) == CallState.CALL_IN_PROGRESS ||
                CallManager.getInstance().getState( )== CallState.INCOMING_CALL) {
            changeUIStateTo(CallState.CALL_ENDED);
            CallManager.getInstance().setState(getContext( ), CallState.CALL_ENDED);
            ((ISS300MainActivity)getActivity()).getSip().hangUp();
            AnalyticsWrapper.INSTANCE.selectContentButton("call", null, "call_refuse");
        }

        if (CallManager.getInstance().getState( )== CallState.CALL_ENDED &&
                "test".equals(IncomingCaller.getInstance().getCallerName())) {
            newSwitchableElement(index_actual_switchable);
        }
    }

    /**
     * Toggles the loudspeaker only during a call in progress. On tablets the button is then marked
     * not activable again. The analytics event is sent for every tap, in any state.
     */
    private void handfreeClick() {
        CallManager callManager = CallManager.getInstance();
        if (callManager.getState() == CallState.CALL_IN_PROGRESS) {
            if (callManager.getStateSpeaker() == CallStateSpeaker.OFF) {
                callManager.setStateSpeaker(getContext(), CallStateSpeaker.ON);
                if(mBinding != null) {
                    mBinding.handFreeImageButton.setImageResource(R.drawable.handfree_activated);
                    UIButton.enableImageButtonAction(getContext(), mBinding.handFreeImageButton, BackgroundOfButton.WHITE);
                }
            } else if (callManager.getStateSpeaker() == CallStateSpeaker.ON) {
                callManager.setStateSpeaker(getContext(), CallStateSpeaker.OFF);
                if(mBinding != null) {
                    mBinding.handFreeImageButton.setImageResource(R.drawable.handfree);
                    UIButton.disableImageButtonAction(getContext(), mBinding.handFreeImageButton, BackgroundOfButton.WHITE);
                }
            }
            if ((!ElcomAccessApplication.isSmartphone(getContext())) ) {
                if(mBinding != null)
                    UIButton.noMoreActivableImageButtonAction(getContext(), mBinding.handFreeImageButton, BackgroundOfButton.WHITE);
            }
        }
        AnalyticsWrapper.INSTANCE.selectContentButton("call", null, "call_loudspeaker");
    }

    /**
     * Opens the door only when the selected element is callable and has a door DTMF. The analytics
     * event tells taps during a call from other taps.
     */
    private void keyClick() {
        if(mBinding != null) {
            UIButton.clickOnImageButtonAction(getContext(), mBinding.keyImageButton, BackgroundOfButton.WHITE);
        }

        if (sipToCall != null) {
            CalledElement calledElement = ProvisionningSearcher.getCalledElementBySipId(Integer.parseInt(sipToCall));
            if (calledElement != null && calledElement.getDtmfDoor() != null) {
                openDoor();
            }
        }

        if (CallManager.getInstance().getState() == CallState.CALL_IN_PROGRESS) {

            AnalyticsWrapper.INSTANCE.selectContentButton("call", null, "call_unlockdoor_answering");
        } else {
            AnalyticsWrapper.INSTANCE.selectContentButton("call", null, "call_unlockdoor_notanswering");
        }
    }

    /**
     * Settings decide the flow: "never" = 1 opens directly. "always" = 1, or "just_in_remote" = 1
     * during remote access, shows a yes/no dialog where only "yes" opens. Otherwise the door opens
     * directly. All of this runs on the UI thread because WaitOpenDoor calls from a worker.
     */
    private void openDoor() {
        getActivity().runOnUiThread(() -> {
            if(mBinding != null) {
                UIButton.clickOnImageButtonAction(getContext(), mBinding.keyImageButton, BackgroundOfButton.WHITE);
            }

            if (SettingsManager.getInstance().getSettingIntValue("never") == 1) {
                launchOpenDoor();
            } else if (((SettingsManager.getInstance().getSettingIntValue("always") == 1)) ||
                    ((SettingsManager.getInstance().getSettingIntValue("just_in_remote") == 1) &&
                            ("true".equals(SettingsManager.getInstance().getSettingStringValue("remoteaccess"))))) {
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getContext());
                dialogBuilder.setTitle(getResources().getString(R.string.hangup_after_opendoor_question));
                dialogBuilder.setPositiveButton(getResources().getString(R.string.yes), (dialog, which) -> launchOpenDoor());

                dialogBuilder.setNegativeButton(getResources().getString(R.string.no), (dialog, which) -> {
                    //Noop
                });
                dialogBuilder.show();
            } else {
                launchOpenDoor();
            }
        });
    }

    /**
     * A "remote" or "local" network_state reapplies the first element's video source. Other values
     * and a missing bundle are ignored.
     */
    private void eventNetwork(Bundle param) {
        if (param != null) {
            String event = (String) param.get("network_state");
            if ("remote".equals(event)) {
                setVideoUrl(true);
            } else if ("local".equals(event)) {
                setVideoUrl(false);
            }
        }
    }

    /**
     * Increments the generation so a stream that is still opening is discarded, then stops
     * playback if the view exists.
     */
    private void stopPlayer() {
        mPlayerGeneration++;
        if(mBinding != null)
            mBinding.playerView.stopPlayback();
    }

    /**
     * Opens videoUrl with the first element's camera credentials. A stream that arrives after a
     * later stop or start is closed instead of shown. On failure the failure overlay appears only
     * while the fragment is visible.
     */
    private void startPlayer() {
            CalledElement ce0 = ProvisionningSearcher.getProvisioning().getCalledElements().get(0);
            int generation = ++mPlayerGeneration;
            Mjpeg.newInstance()
                    .credential(ce0.getCamUser(), ce0.getCamPass())
                    .open(videoUrl, 5)
                    .subscribe(inputStream -> {
                        // A stream opened for an earlier request is closed instead of shown.
                        if (generation != mPlayerGeneration) {
                            try {
                                inputStream.close();
                            } catch (Exception e) {
                                Timber.d(e, "Video close KO");
                            }
                            return;
                        }
                        // The failure overlay is hidden only while the fragment is visible. The
                        // source is set in any case whenever the binding exists.
                        if (this.isVisible()) {
                            if (mBinding != null) {
                                mBinding.failVideo.setVisibility(View.GONE);
                            }
                        }
                                if(mBinding != null) {
                                    mBinding.playerView.setSource(inputStream);
                                    mBinding.playerView.setDisplayMode(DisplayMode.FULLSCREEN);
                                }
                            },
                            throwable -> {
                                Timber.d(throwable, "Video KO");
                                if (this.isVisible()) {
                                    if (mBinding != null)
                                        mBinding.failVideo.setVisibility(View.VISIBLE);
                                }
                            });
        }

    /**
     * During an incoming or active call, moves the display to the caller's provisioned element so
     * a resumed screen shows who is calling.
     */
    void fixIncoming() {
        CallState state = CallManager.getInstance().getState();
        if (state.equals(CallState.CALL_IN_PROGRESS) || state.equals(CallState.INCOMING_CALL)) {
            CalledElement caller = ProvisionningSearcher.getCalledElementBySipId(IncomingCaller.getInstance().getCallerId());
            if (caller != null) {
                Integer order = caller.getOrder();
                if (order != null) {
                    index_actual_switchable = order;
                    newSwitchableElement(order);
                }
            }
        }

    }
}
