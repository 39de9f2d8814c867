/*
 * Runs the main screen: a bottom navigation bar switches between a call fragment and a settings
 * fragment, and the screen's lifecycle is tied to a bound SIP service. Static fields hold the
 * current activity and the SIP service, so the ServiceConnection and callers of getActivity reach
 * the same objects. On every resume, local broadcast receivers are rebuilt, and SIP events from
 * them drive the ringing flag and CallManager's call state. Also on resume, a worker thread
 * refreshes provisioning, blocks on a counter-guarded monitor until a provisioning callback
 * signals, and then starts the SIP stack with the server's credential. On stop, a live or incoming
 * call stays reachable through an ongoing notification; otherwise the service is unbound and the
 * call marked ended.
 */
package com.welvera.mainview;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.welvera.AbstractICallbackProvisioning;
import com.welvera.GetProvisioning;
import com.welvera.Provisioning;
import com.welvera.ProvisionningSearcher;
import com.welvera.RemoteAccess;
import com.welvera.Revoke;
import com.welvera.Server;
import com.welvera.ServerSearcher;
import com.welvera.authentification.Credential;
import com.welvera.call.CallManager;
import com.welvera.call.CallState;
import com.welvera.connector.Connector;
import com.welvera.doorphone.ElcomAccessApplication;
import com.welvera.mainview.databinding.ActivityMainBinding;
import com.welvera.mainview.fragments.ISS300CallFragment;
import com.welvera.mainview.fragments.ISS300SettingsFragment;
import com.welvera.network.NetworkListener;
import com.welvera.network.NetworkUtils;
import com.welvera.notifications.BaseNotificationSettings;
import com.welvera.notifications.NotificationsBroadcastReceiver;
import com.welvera.settings.SettingsManager;
import com.welvera.sip.ISS300SipServiceControlPoint;
import com.welvera.sip.SipBinder;
import com.welvera.sip.SipEvent;
import com.welvera.sip.SipService;
import com.welvera.sip.SipServiceBaresipImpl;

import java.util.List;
import java.util.Objects;

import timber.log.Timber;

public abstract class ISS300BaseMainActivity extends AbstractBaseActivity implements InterfaceArchiveToMain, BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Static, so the anonymous ServiceConnection, getSip and every instance share one SIP service
     * reference. It is null until onServiceConnected runs and null again after
     * onServiceDisconnected.
     */
    private static SipService sip;
    /**
     * Set by onCreate to the newest instance. onServiceConnected casts it back to this class to
     * reach its control point, and the error dialog and Revoke call use it as their context.
     */
    private static Activity activity;
    private ActivityMainBinding binding;
    /**
     * Lets startRinging and stopRinging act once per ring, so repeated ring events do not re-run
     * their work.
     */
    private boolean isRinging = false;
    private NetworkListener networkListener;
    private BroadcastReceiver messageReceiver;
    private ISS300SipServiceControlPoint sipServiceControlPoint;
    /**
     * Bundle key under which the selected bottom-navigation item id is saved and restored.
     */
    private static final String POSITION = "POSITION";
    /**
     * Receiver for "WS_event" broadcasts, built in initBroadcastReciever on each resume and
     * unregistered on every pause.
     */
    private BroadcastReceiver provisioningReciever;
    /**
     * Monitor that the provisioning worker thread waits on and that notifyObject signals from the
     * provisioning callbacks.
     */
    private final Object synchronizedObject = new Object();
    /**
     * Counts signals not yet consumed by the waiting thread, so a signal sent before wait() begins
     * is not lost. For example, if onSuccess fires first, the counter becomes 1, the while loop
     * never waits, and the thread decrements it back to 0.
     */
    private int pendingSyncReleases = 0;
    private BroadcastReceiver networkReceiver;

    /**
     * Returns the instance last stored by onCreate or setActivity, or null if neither has run.
     */
    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        ISS300BaseMainActivity.activity = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 answered with RESULT_FIRST_USER switches into ringing, which also selects
        // the call tab.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_FIRST_USER) {
                Timber.d("onActivityResult: need to go to call fragment");
                startRinging();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be set before anything touches bottomNavigationView, including the
        // listener callbacks triggered a few lines below.
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        activity = this;
        // Menu items 1 and 2 start hidden. The provisioning sync and reloadTabs later compare item
        // 2's visibility against the provisioning's image memory access flag.
        binding.bottomNavigationView.getMenu().getItem(1).setVisible(false);
        binding.bottomNavigationView.getMenu().getItem(2).setVisible(false);
        binding.bottomNavigationView.setOnNavigationItemSelectedListener(this);
        // The listener is already set, so selecting the call item runs onNavigationItemSelected
        // and shows the call fragment.
        binding.bottomNavigationView.setSelectedItemId(R.id.action_call);
        NotificationsBroadcastReceiver.createDefautNotificationChannel(this);

        // statusbar
        Window window = getWindow();
        // Clearing the translucent status flag and asking to draw system bar backgrounds are both
        // needed for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.cardview_dark_background));

        // Built with the static sip, which may still be null here. onServiceConnected later hands
        // the live service to it through setSip.
        sipServiceControlPoint = new ISS300SipServiceControlPoint(getActivity(), connection, sip);
        // Only a restored state binds the service here; onSaveInstanceState always writes isReload
        // as true. A fresh launch binds nothing in onCreate.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isReload")) {
            Intent intent = new Intent(this, SipServiceBaresipImpl.class);
            bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }

        // On API 24 and up, the connectivity listener is registered on the application context for
        // CONNECTIVITY_ACTION. onDestroy unregisters it under the same version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // for android 7+
            networkListener = new NetworkListener();
            getApplicationContext().registerReceiver(networkListener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        displayGDPRPopup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen comes forward, the stored notification count and list are reset and
        // the main notification is removed.
        clearNotification();
        // Receivers are rebuilt on every resume because onPause unregisters the provisioning
        // receiver and, in some cases, the SIP event receiver.
        initBroadcastReciever();

        Server server = ServerSearcher.getServer();
        Connector connector = new Connector(server);
        // The credential for the current server is fetched; its return value is not used here.
        connector.getCredential();

        NotificationManager notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        // Removes the background-call notification that onStop posts, since the activity is
        // visible again.
        notificationManager.cancel(BaseNotificationSettings.NOTIFICATION_ID_BACKGROUND_CALL);
        Bundle bundle = getIntent().getExtras();

        // With a waitIncoming extra, any call on a bound service is hung up after a 1000 ms delay
        // and the call tab is selected. The intent is then replaced by an empty one so a later
        // resume does not repeat this.
        if (bundle != null && bundle.getBoolean("waitIncoming")) {
            new Handler().postDelayed(() -> {
                if (sip != null) {
                    sip.hangUp();
                }
            }, 1000);
            binding.bottomNavigationView.setSelectedItemId(R.id.action_call);
            setIntent(new Intent());
        }
        // Starts the worker thread that refreshes provisioning and then restarts the SIP stack.
        syncProvisionningAndBareSip();

        new NetworkUtils().reconnectWithGoodWay(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only when the app is in the background with no call in progress or incoming is the SIP
        // event receiver removed. During a call it stays registered so events still arrive while
        // the screen is hidden.
        boolean isBackground = ElcomAccessApplication.isAppIsInBackground(this);

        if (isBackground && CallManager.getInstance().getState() != CallState.CALL_IN_PROGRESS && CallManager.getInstance().getState() != CallState.INCOMING_CALL) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        }
        // The provisioning receiver is removed on every pause and re-added by
        // initBroadcastReciever in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(provisioningReciever);
    }

    @Override
    public void onStop() {
        super.onStop();
        // While a call is in progress or incoming, any previous background-call notification is
        // replaced by an ongoing, high-priority one whose tap opens ISS300MainActivity.
        if (CallManager.getInstance().getState() == CallState.CALL_IN_PROGRESS || CallManager.getInstance().getState() == CallState.INCOMING_CALL) {
            Intent intent = new Intent(this, ISS300MainActivity.class);
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(BaseNotificationSettings.NOTIFICATION_ID_BACKGROUND_CALL);
            // From API 31 a PendingIntent must declare its mutability, so FLAG_MUTABLE is added
            // there; older versions use FLAG_UPDATE_CURRENT alone.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

            androidx.core.app.NotificationCompat.Builder mBuilder = new androidx.core.app.NotificationCompat.Builder(this, "simple_notification_channel").setSmallIcon(R.drawable.ic_notification3).setColor(ContextCompat.getColor(this, R.color.doorphone_blue)).setContentTitle(getString(R.string.Call_state_calling)).setOngoing(true);

            // The title set on the builder defaults to the calling text and is swapped for the
            // in-call text once the state is CALL_IN_PROGRESS.
            if (CallManager.getInstance().getState() == CallState.CALL_IN_PROGRESS) {
                mBuilder.setContentTitle(getString(R.string.Call_state_inCall));
            } else if (CallManager.getInstance().getState() == CallState.INCOMING_CALL) {
                mBuilder.setContentTitle(getString(R.string.Call_state_calling));
            }
            mBuilder.setContentIntent(resultPendingIntent);
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

            Notification notification = mBuilder.build();
            // Auto-cancel and ongoing flags are set on the built notification before it is posted
            // under the background-call id that onResume and endOfCall cancel.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notificationManager.notify(BaseNotificationSettings.NOTIFICATION_ID_BACKGROUND_CALL, notification);

        } else {
            // With no call alive, the service is released and the call state reset to CALL_ENDED.
            sipServiceControlPoint.unBind();
            CallManager.getInstance().setState(this, CallState.CALL_ENDED);
        }
    }

    @Override
    protected void onDestroy() {
        // Any exception from unregistering is logged, so super.onDestroy still runs.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(networkListener);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // for android 7+
                getApplicationContext().unregisterReceiver(networkListener);
            }
        } catch (Exception e) {
            Timber.w(e);
        }
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Only the call and settings items are handled. Any other id returns false, which leaves
        // that item unselected.
        if (item.getItemId() == R.id.action_call) {
            replaceCurrentFragment(ISS300CallFragment.newInstance());
            return true;

        } else if (item.getItemId() == R.id.action_settings) {
            replaceCurrentFragment(ISS300SettingsFragment.newInstance());
            return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // isReload is the flag onCreate checks before rebinding the service; the selected item id
        // is stored under POSITION.
        outState.putBoolean("isReload", true);
        outState.putInt(POSITION, binding.bottomNavigationView.getSelectedItemId());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Stores the new intent so that onResume's getIntent sees its extras, such as
            // waitIncoming.
            setIntent(intent);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        boolean handled = false;
        CallState state = CallManager.getInstance().getState();

        // During an incoming call, every key goes straight to default handling.
        if (state == CallState.INCOMING_CALL) {
            return super.dispatchKeyEvent(event);

        } else {
            // On key-down of media play, media pause or headset hook, and only when the first
            // fragment in the manager is the call fragment, the key answers after an ended call or
            // hangs up during a call in progress.
            if (action == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY ||
                            keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE ||
                            keyCode == KeyEvent.KEYCODE_HEADSETHOOK)) {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                if (fragments.get(0).getClass() == ISS300CallFragment.class) {
                    ISS300CallFragment callFragment = (ISS300CallFragment) (fragments.get(0));
                    if (state == CallState.CALL_ENDED || state == CallState.INCOMING_CALL) {
                        callFragment.answerClick();
                        handled = true;
                    } else if (state == CallState.CALL_IN_PROGRESS) {
                        sip.hangUp();
                        handled = true;
                    }
                }
            }
        }
        // Keys acted on are consumed by returning true; all others take the normal dispatch path.
        if (handled) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void hideTabLayout() {
        // Hides the bar entirely (GONE), so the fragment container can use the freed space.
        binding.bottomNavigationView.setVisibility(View.GONE);
    }

    @Override
    public void showTabLayout() {
        binding.bottomNavigationView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the saved item, falling back to the call item. Selecting it re-runs
        // onNavigationItemSelected, which returns early if that fragment is already shown.
        binding.bottomNavigationView.setSelectedItemId(savedInstanceState.getInt(POSITION, R.id.action_call));
    }

    public SipService getSip() {
        return sip;
    }

    /**
     * Shared by onCreate's bind, the control point and the rebind in onServiceDisconnected, so
     * every binding reports to these two callbacks.
     */
    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Takes the service from the SipBinder and passes it to the control point of the
            // current activity instance.
            sip = ((SipBinder) service).getSip();
            ((ISS300BaseMainActivity) getActivity()).sipServiceControlPoint.setSip(sip);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After clearing sip, the service is rebound with the server IP, the remote-access SIP
            // id and password, udp transport, and two NAT strings.
            sip = null;
            Server server = ServerSearcher.getServer();
            Provisioning provisioning = ProvisionningSearcher.getProvisioning();

            // The rebind happens only when both a server and a provisioning are found; otherwise
            // the service stays unbound.
            if (server != null && provisioning != null) {
                Intent intent = new Intent(ISS300BaseMainActivity.this, SipServiceBaresipImpl.class);

                Bundle bundle = new Bundle();
                bundle.putString("SERVER", server.getIpAddress());
                bundle.putString("ID", String.valueOf(provisioning.getRemoteAccess().getSipId()));
                bundle.putString("PASSWORD", provisioning.getRemoteAccess().getSipPassword());
                bundle.putString("TRANSPORT_MODE_PARAMETER", "udp");
                bundle.putString("REMOTE_ACCESS", "true");
                // Built as TCP URL, a colon, then TCP port; a URL "h" with port "5061" gives
                // "h:5061".
                bundle.putString("REMOTE_ACCESS_SIP_NAT", provisioning.getRemoteAccess().getSipTcpUrl() + ":" + provisioning.getRemoteAccess().getSipTcpPort());
                // Format is prefix:user:password@hostname:port, assembled from the remote-access
                // STUN/TURN fields in that order.
                bundle.putString("REMOTE_ACCESS_MEDIA_NAT", provisioning.getRemoteAccess().getStunTurnPrefix() + ":" + provisioning.getRemoteAccess().getStunTurnUser() + ":" + provisioning.getRemoteAccess().getStunTurnPassword() + "@" + provisioning.getRemoteAccess().getStunTurnHostname() + ":" + provisioning.getRemoteAccess().getStunTurnPort());
                intent.putExtras(bundle);
                bindService(intent, ISS300BaseMainActivity.this.connection, Context.BIND_AUTO_CREATE);
                Timber.d("onServiceDisconnected: try to restart service");
            }
        }
    };

    public ISS300SipServiceControlPoint getSipServiceControlPoint() {
        return sipServiceControlPoint;
    }

    public void clearNotification() {
        // Resets the stored notification counter to 0 and the list to an empty string before
        // cancelling the main notification.
        SettingsManager.getInstance().setSettingIntValue("nb_notification", 0);
        SettingsManager.getInstance().setSettingStringValue("list_notification", "");
        NotificationManager notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        notificationManager.cancel(BaseNotificationSettings.NOTIFICATION_ID);
    }

    /**
     * Always stops ringing and marks the call ended. Unregistering the SIP receiver, unbinding and
     * cancelling the background-call notification happen only while the app is in the background.
     */
    protected void endOfCall() {
        stopRinging();
        CallManager.getInstance().setState(this, CallState.CALL_ENDED);

        boolean isBackground = ElcomAccessApplication.isAppIsInBackground(this);
        if (isBackground) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
            sipServiceControlPoint.unBind();

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(BaseNotificationSettings.NOTIFICATION_ID_BACKGROUND_CALL);
        }
    }

    /**
     * The counter is incremented under the same lock as notify, so the waiting thread either sees
     * the increment before waiting or is woken by it.
     */
    private void notifyObject() {
        Timber.d("44520 - Releasing the sync object");
        synchronized (synchronizedObject) {
            pendingSyncReleases++;
            synchronizedObject.notify();
        }
    }

    private void syncProvisionningAndBareSip() {
        Timber.d("44520 - Starting to sync Provisionning and BareSip");
        // Runs on its own thread because it blocks on the monitor until provisioning answers.
        Thread thread = new Thread(() -> {
            // Retrieving the provisioning again
            Provisioning oldProvisioning = ProvisionningSearcher.getProvisioning();
            Server server = ServerSearcher.getServer();
            Timber.d("44520 - Retrieving the Provisionning from Activity");
            // Each overridden callback calls notifyObject once, so the waiting thread resumes on
            // success as well as on any of the failure or pairing outcomes.
            new GetProvisioning(this, new AbstractICallbackProvisioning() {
                @Override
                public void onSuccess(int statusCode) {
                    // The comparison runs only for status 200 with both an old provisioning and a
                    // server present; otherwise it just signals.
                    if (statusCode == 200 && oldProvisioning != null && server != null) {
                        Provisioning newProvisioning = ProvisionningSearcher.getProvisioning();
                        RemoteAccess oldRemoteAccess = oldProvisioning.getRemoteAccess();
                        RemoteAccess newRemoteAccess = newProvisioning.getRemoteAccess();

                        // visibility of memory access tab
                        if (server.getServerType().equals("urn:schemas-welvera-com:device:tja510:1") && (binding.bottomNavigationView.getMenu().getItem(2).isVisible() && !newProvisioning.getImageMemoryAccess() || !binding.bottomNavigationView.getMenu().getItem(2).isVisible() && newProvisioning.getImageMemoryAccess())) {
                            // Reached when, on a server of that type string, item 2's visibility
                            // disagrees with getImageMemoryAccess; for example, the item is hidden
                            // but the flag is true. The SIP stack is stopped first.
                            getSipServiceControlPoint().stopBaresip();
                            try {
                                // Waits 1000 ms on this worker thread before reloadTabs runs.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                Timber.w(e, "on thread sleep: ");
                            }
                            // reloadTabs re-evaluates the same test and, if it still holds,
                            // relaunches the app's launch activity and finishes this one.
                            reloadTabs();
                        }

                        // reconnect when the provisioning changed (an ISS300's provisioning names no SIP account)
                        boolean isUpToDate = Objects.equals(oldProvisioning.getSipId(), newProvisioning.getSipId()) && Objects.equals(oldProvisioning.getSipPassword(), newProvisioning.getSipPassword()) && oldProvisioning.getRtspVideoUrl().equals(newProvisioning.getRtspVideoUrl()) && oldProvisioning.getLocalIpAddress().equals(newProvisioning.getLocalIpAddress()) && oldRemoteAccess.getSipId().equals(newRemoteAccess.getSipId()) && oldRemoteAccess.getSipPassword().equals(newRemoteAccess.getSipPassword()) && oldRemoteAccess.getNgrokMainProto().equals(newRemoteAccess.getNgrokMainProto()) && oldRemoteAccess.getNgrokMainUrl().equals(newRemoteAccess.getNgrokMainUrl()) && oldRemoteAccess.getNgrokUrl().equals(newRemoteAccess.getNgrokUrl()) && oldRemoteAccess.getRtspUrl().equals(newRemoteAccess.getRtspUrl()) && oldRemoteAccess.getRtspPort().equals(newRemoteAccess.getRtspPort()) && oldRemoteAccess.getSipTcpUrl().equals(newRemoteAccess.getSipTcpUrl()) && oldRemoteAccess.getSipTcpPort().equals(newRemoteAccess.getSipTcpPort()) && oldRemoteAccess.getWsPort().equals(newRemoteAccess.getWsPort()) && oldRemoteAccess.getStunTurnPrefix().equals(newRemoteAccess.getStunTurnPrefix()) && oldRemoteAccess.getStunTurnUser().equals(newRemoteAccess.getStunTurnUser()) && oldRemoteAccess.getStunTurnPassword().equals(newRemoteAccess.getStunTurnPassword()) && oldRemoteAccess.getStunTurnHostname().equals(newRemoteAccess.getStunTurnHostname()) && oldRemoteAccess.getStunTurnPort().equals(newRemoteAccess.getStunTurnPort());

                        // isUpToDate is true only if every listed SIP, video, local address and
                        // remote-access field matches. The two SIP id and password checks use
                        // Objects.equals, which treats two nulls as equal. Any difference triggers
                        // a reconnect.
                        if (!isUpToDate) {
                            NetworkUtils networkUtils = new NetworkUtils();
                            networkUtils.reconnectWithGoodWay(ISS300BaseMainActivity.this);
                        }
                    }
                    // Signals only after the comparison and any reconnect decision, so the worker
                    // resumes after them.
                    notifyObject();
                }

                @Override
                public void onDeviceNotPaired() {
                    // Signals before revoking, so the worker is released whatever Revoke does.
                    notifyObject();
                    Revoke.revoke(ISS300BaseMainActivity.getActivity(), ISS300BaseMainActivity.getActivity());
                }

                @Override
                public void onFailure() {
                    // Keeps the base failure handling, then releases the waiting thread.
                    super.onFailure();
                    notifyObject();
                }

                @Override
                public void onFailure(int provisioningUrlStatusCode) {
                    super.onFailure(provisioningUrlStatusCode);
                    notifyObject();
                }

                @Override
                public void onDevicePairedToOtherAccount() {
                    super.onDevicePairedToOtherAccount();
                    notifyObject();
                }

                @Override
                public void onAccountPairedToOtherDevice() {
                    super.onAccountPairedToOtherDevice();
                    notifyObject();
                }

                @Override
                public void onNoInstalation() {
                    super.onNoInstalation();
                    notifyObject();
                }

                @Override
                public void onDevicePairedButBadProvisionning() {
                    super.onDevicePairedButBadProvisionning();
                    notifyObject();
                }

            });

            Timber.d("44520 - Waiting for the sync object releasing");
            // The while loop re-waits on spurious wakeups and consumes exactly one signal. If
            // interrupted, the thread logs and still goes on to start the SIP stack.
            synchronized (synchronizedObject) {
                try {
                    while (pendingSyncReleases == 0) {
                        synchronizedObject.wait();
                    }
                    pendingSyncReleases--;
                } catch (InterruptedException e) {
                    Timber.w(e, "44520 - Cannot wait for the sync object");
                }
            }

            // Relaunching Bare SIP
            Timber.d("44520 - Starting BareSip from Activity");

            // get provisioning
            Provisioning newProvisioning = ProvisionningSearcher.getProvisioning();

            // The Connector uses the server captured at thread start, and its credential supplies
            // the login and password.
            Connector connector = new Connector(server);
            Credential credential = connector.getCredential();

            // The SIP stack starts only when both that server and the freshly read provisioning
            // exist.
            if (server != null && newProvisioning != null) {
                sipServiceControlPoint.startBaresip(server, credential.getLogin(), credential.getPassword());
            }

        });
        thread.start();
    }

   /**
    * Fragments are tagged with their simple class name, so each class has at most one tagged
    * instance in the container, which is detached and reattached rather than recreated.
    */
   private void replaceCurrentFragment(Fragment newFragment) {

        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        Fragment existingFragment = getSupportFragmentManager().findFragmentByTag(newFragment.getClass().getSimpleName());
        Timber.d("current fragment: %s", currentFragment != null ? currentFragment.getClass().getSimpleName() : "null");
        Timber.d("existing fragment: %s", existingFragment != null ? existingFragment.getClass().getSimpleName() : "null");

        // don't do anything if same fragment is displayed
        if (currentFragment != null && currentFragment.getClass() == newFragment.getClass()) {
            // Re-selecting the tab already shown does nothing, which keeps the fragment's state.
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The first fragment shown is simply added under its tag.
        if (currentFragment == null) {
            transaction.add(R.id.fragmentContainer, newFragment, newFragment.getClass().getSimpleName());
        } else if (existingFragment == null) {
            transaction.add(R.id.fragmentContainer, newFragment, newFragment.getClass().getSimpleName());
            transaction.detach(currentFragment);
        } else {
            // An existing tagged instance is reattached in place of the current one; newFragment
            // is then discarded.
            transaction.detach(currentFragment);
            transaction.attach(existingFragment);
        }

        // commitAllowingStateLoss lets the switch go through even after state is saved, for
        // example when a ring event selects the call tab; the switch may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private void reloadTabs() {
        Server server = ServerSearcher.getServer();
        // Relaunches only when item 2's visibility disagrees with the current provisioning's image
        // memory access flag on a server of that type string.
        if (server.getServerType().equals("urn:schemas-welvera-com:device:tja510:1") && (binding.bottomNavigationView.getMenu().getItem(2).isVisible() && !ProvisionningSearcher.getProvisioning().getImageMemoryAccess() || !binding.bottomNavigationView.getMenu().getItem(2).isVisible() && ProvisionningSearcher.getProvisioning().getImageMemoryAccess())) {
            Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getPackageName());
            // The launch intent with CLEAR_TOP is started before finish, so the tabs are rebuilt
            // from a fresh onCreate.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    private void initBroadcastReciever() {
        // Old receivers are unregistered before new ones are created, so repeated resumes do not
        // stack duplicate receivers.
        if (messageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        }
        if (networkReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        }
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // The SIP_EVENT_TYPE extra is read as a SipEvent; a broadcast without extras
                    // or without that event is ignored.
                    final SipEvent sipEvent = (SipEvent) bundle.get("SIP_EVENT_TYPE");
                    if (sipEvent != null) {
                        processSipEvent(sipEvent);
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("SIP_EVENT"));

        // network receiver
        networkReceiver = new BroadcastReceiver() {
            // Per receiver instance, this flag allows one error dialog at a time; it is cleared
            // when the dialog's button is pressed or the dialog is cancelled.
            boolean popup = false;

            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String networkType = bundle.getString("network_state");
                    if (networkType != null) {
                        // Any network_state other than "change" is forwarded as a
                        // TAG_LAUNCHBARESIP broadcast carrying the same value under "network".
                        if (!"change".equals(networkType)) {
                            Intent i = new Intent("TAG_LAUNCHBARESIP");
                            i.putExtra("network", networkType);
                            Timber.d("AbstractSipService : sending TAG_LAUNCHBARESIP");
                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                            localBroadcastManager.sendBroadcast(i);
                        } else {
                            CallState callState = CallManager.getInstance().getState();
                            // A "change" during an incoming, in-progress or outgoing call hangs
                            // up, unregisters, marks the call ended and shows the call error
                            // dialog; outside those states nothing happens.
                            if (callState == CallState.INCOMING_CALL || callState == CallState.CALL_IN_PROGRESS || callState == CallState.OUTGOING_CALL) {
                                sip.hangUp();
                                sip.unRegister();
                                CallManager.getInstance().setState(context, CallState.CALL_ENDED);
                                if (!popup) {
                                    popup = true;
                                    final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
                                    builder.setTitle(getResources().getString(R.string.call_error));
                                    builder.setNeutralButton(getResources().getString(R.string.ok), (dialog, which) -> {
                                        popup = false;
                                    });
                                    builder.setOnCancelListener(dialog -> {
                                        popup = false;
                                    });
                                    builder.show();
                                }
                            }

                        }
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, new IntentFilter("network_event"));

        // provisionning receiver
        provisioningReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                String action = intent.getAction();
                // The tabs are reloaded only for a WS_event action that carries a WS_provisionning
                // extra.
                if ("WS_event".equals(action) && extras != null && extras.get("WS_provisionning") != null) {
                    reloadTabs();
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(provisioningReciever, new IntentFilter("WS_event"));

        // bluetooth headset
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        intentFilter.setPriority(650000000);
    }

    /**
     * Maps each SIP event onto ringing and call state; events not listed fall to the default case
     * and are ignored.
     */
    private void processSipEvent(SipEvent event) {
        switch (event) {
            case INCOMING_CALL:
            case START_RINGING:
                startRinging();
                break;
            // Registration success only stops ringing and leaves the call state as it is.
            case REGISTERED:
            case RE_REGISTERED:
                stopRinging();
                break;
            case CONNECTED:
                // On connect, ringing stops before the state becomes CALL_IN_PROGRESS, so a later
                // startRinging is refused.
                stopRinging();
                CallManager.getInstance().setState(this, CallState.CALL_IN_PROGRESS);
                break;
            // Disconnects, transfer results, hold and unhold results, and registration failures or
            // unregistrations all end the call through endOfCall.
            case DISCONNECTED:
            case STOP_RINGING:
            case TRANSFER_ACCEPTED:
            case TRANSFER_FAILED:
            case HOLD:
            case HOLD_FAILED:
            case UN_HOLD:
            case UN_HOLD_FAILED:
            case UN_REGISTRATION_FAILED:
            case RE_REGISTRATION_FAILED:
            case REGISTRATION_FAILED:
            case UN_REGISTERED:
            case UN_REGISTERING:
                endOfCall();
                break;
            default:
                break;
        }
    }

    private void startRinging() {
        // Ringing starts once and never during a call in progress. It sets INCOMING_CALL and
        // selects the call tab, which shows the call fragment.
        if (!isRinging && !CallManager.getInstance().getState().equals(CallState.CALL_IN_PROGRESS)) {
            Timber.d("Start ringing ...");
            isRinging = true;
            CallManager.getInstance().setState(this, CallState.INCOMING_CALL);
            binding.bottomNavigationView.setSelectedItemId(R.id.action_call);
        }
    }

    private void stopRinging() {
        // A no-op unless ringing. Otherwise it clears the keyguard, keep-screen-on,
        // show-when-locked and turn-screen-on window flags, then resets the flag.
        if (!isRinging) {
            return;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        Timber.d("Stop ringing");
        isRinging = false;
    }
}
