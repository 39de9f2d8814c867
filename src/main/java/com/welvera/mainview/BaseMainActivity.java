/*
 * Runs the main tabbed screen of a door-phone client and connects it to a bound SIP service, a
 * server event websocket and a set of local broadcasts. onCreate builds the bottom navigation and
 * swaps tab fragments by tag. onResume checks server firmware compatibility over REST and starts a
 * background thread. That thread refreshes provisioning, blocks until a provisioning callback
 * releases it, may retry in the other access mode, then starts the SIP service and opens the
 * websocket. SIP and websocket events arrive as local broadcasts registered in onStart; they drive
 * call state through CallManager, the ringing flag and tab selection, while onStop either releases
 * the service and socket or, during a call, posts an ongoing notification.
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

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationBarView;
import com.welvera.AbstractICallbackProvisioning;
import com.welvera.GetProvisioning;
import com.welvera.Provisioning;
import com.welvera.ProvisionningSearcher;
import com.welvera.RemoteAccess;
import com.welvera.Revoke;
import com.welvera.Server;
import com.welvera.ServerSearcher;
import com.welvera.authentification.AuthentificationSecureStorage;
import com.welvera.authentification.Credential;
import com.welvera.call.CallManager;
import com.welvera.call.CallState;
import com.welvera.connector.BasicAuthInterceptor;
import com.welvera.connector.Connector;
import com.welvera.connector.WebsocketListener;
import com.welvera.doorphone.ElcomAccessApplication;
import com.welvera.doorphone.ws.ElcomTJAHeadersInterceptor;
import com.welvera.mainview.databinding.ActivityMainBinding;
import com.welvera.mainview.fragments.ArchiveFragment;
import com.welvera.mainview.fragments.CallFragment;
import com.welvera.mainview.fragments.CallHistoryFragment;
import com.welvera.mainview.fragments.SettingsFragment;
import com.welvera.network.NetworkListener;
import com.welvera.network.NetworkUtils;
import com.welvera.notifications.BaseNotificationSettings;
import com.welvera.notifications.NotificationsBroadcastReceiver;
import com.welvera.settings.SettingsManager;
import com.welvera.sip.SipBinder;
import com.welvera.sip.SipEvent;
import com.welvera.sip.SipService;
import com.welvera.sip.SipServiceBaresipImpl;
import com.welvera.sip.SipServiceControlPoint;
import com.meltevik.elcomaccess.core.app.AnalyticsWrapper;
import com.meltevik.elcomaccess.core.provider.IntentProvider;
import com.meltevik.sweetdiscover.ws.TJAAuthenticator;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Main Activity gathering all other fragments / Tabs
 */
public abstract class BaseMainActivity extends AbstractBaseActivity implements InterfaceArchiveToMain, NavigationBarView.OnItemSelectedListener {


    /**
     * Intent extra key read in onNewIntent; when the extra is true and the view is bound, the call
     * tab is selected.
     */
    public static final String DISPLAY_CALL_TAB_EXTRA = "displayCallTabExtra";
    /**
     * Upper bound for the retry step in syncProvisionningAndBareSip. Steps 0 and 1 may retry after
     * a no-code failure and step 2 never does, so one sync runs at most three provisioning
     * requests.
     */
    private static final int MAX_STEP = 2;
    /**
     * Static reference to the most recently created instance, set in onCreate. The service
     * connection callbacks, dialogs and revoke calls reach the activity through getActivity().
     */
    private static Activity activity;
    /**
     * Monitor shared by the provisioning callbacks, which release it through notifyObject, and the
     * sync thread, which waits on it.
     */
    private final Object synchronizedObject = new Object();
    /**
     * Releases not yet consumed by a waiting sync thread, guarded by synchronizedObject. A counter
     * is used instead of a bare notify so that a callback firing before the thread reaches wait()
     * is still seen and the thread does not block forever.
     */
    private int pendingSyncReleases = 0;
    private BroadcastReceiver networkReceiver;

    private BroadcastReceiver reloadConfReceiver;
    /**
     * Set to true by each provisioning reply with code 200 and cleared by the reload-conf
     * receiver; initReloadConfBroadcast uses it to decide whether a websocket reload request was
     * already answered by fresh provisioning.
     */
    private boolean isProvisioningFreshed = true;

    private BroadcastReceiver messageReceiver;
    private BroadcastReceiver notificationReciever;
    private BroadcastReceiver provisioningReciever;
    private BroadcastReceiver revokeReciever;
    /**
     * Static so the bound service reference outlives activity recreation; set in
     * onServiceConnected, nulled in onServiceDisconnected and passed to each new control point in
     * onCreate.
     */
    private static SipService sip;
    private SipServiceControlPoint sipServiceControlPoint;
    private NetworkListener networkListener;
    /**
     * Reset to 0 in every onResume. The first network 'change' broadcast after that only raises it
     * to 1 and returns, so only later changes hang up calls and restart SIP.
     */
    private int networkChangeCallsCpt = 0;

    /**
     * Makes startRinging and stopRinging idempotent, so repeated START_RINGING or INCOMING_CALL
     * events do not reselect the tab and repeated stops do not clear window flags again.
     */
    private boolean isRinging = false;

    /**
     * True while the activity is being left because of a call screen or call notification; onStop
     * then releases nothing. Each onResume forces it back to false after 3 seconds, so it only
     * covers stops shortly after that resume.
     */
    private boolean becomeNotif = false;

    /**
     * Bundle key for the selected bottom navigation item id, written in onSaveInstanceState and
     * read in onRestoreInstanceState.
     */
    private static final String POSITION = "POSITION";

    public static Activity getActivity() {
        return BaseMainActivity.activity;
    }

    public static void setActivity(Activity activity) {
        BaseMainActivity.activity = activity;
    }


    private ActivityMainBinding binding;

    /**
     * Asynchronous websocket to listen remote / local http activity
     */
    private WebSocket ws;

    /**
     * Receives the SipService from the service's SipBinder and, when the service disconnects,
     * binds again with remote access parameters so the service is recreated.
     */
    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            Timber.d("44520 - OnServiceConnected");
            // The service is stored in the static field and handed to the current activity's
            // control point, so both refer to the same instance.
            sip = ((SipBinder) binder).getSip();
            ((BaseMainActivity) getActivity()).sipServiceControlPoint.setSip(sip);
        }

        public void onServiceDisconnected(ComponentName className) {
            Timber.d("44520 - OnServiceDisconnected");
            sip = null;

            Server server = ServerSearcher.getServer();
            Provisioning provisioning = ProvisionningSearcher.getProvisioning();

            // Rebinding is tried only when a server, provisioning and its remote access record
            // exist; otherwise the service stays unbound until the next sync or a reload in
            // onCreate.
            if (server != null && provisioning != null && provisioning.getRemoteAccess() != null) {

                Timber.d("44520 - server != null, provisioning != null, provisioning.remote != null");
                Intent mIntent = new Intent(BaseMainActivity.getActivity(), SipServiceBaresipImpl.class);
                Bundle mBundle = new Bundle();

                mBundle.putString("SERVER", server.getIpAddress());
                mBundle.putString("ID", String.valueOf(provisioning.getRemoteAccess().getSipId()));
                mBundle.putString("PASSWORD", provisioning.getRemoteAccess().getSipPassword());
                // The rebind always uses TCP transport and remote access mode, whatever mode was
                // in use before the disconnection.
                mBundle.putString("TRANSPORT_MODE_PARAMETER", "tcp");
                mBundle.putString("REMOTE_ACCESS", String.valueOf(true));

                mBundle.putString("REMOTE_ACCESS_SIP_NAT", provisioning.getRemoteAccess().getSipTcpUrl() + ":" + provisioning.getRemoteAccess().getSipTcpPort());
                // One string holds the TURN URI and the STUN credentials, in the form
                // stunserver=turn:USER:PASS@HOST:PORT?transport=udp;stunuser=USER;stunpass=PASS,
                // with every part read from the remote access record.
                mBundle.putString("REMOTE_ACCESS_MEDIA_NAT", "stunserver=turn:" + provisioning.getRemoteAccess().getStunTurnUser() + ":"
                        + provisioning.getRemoteAccess().getStunTurnPassword() + "@" + provisioning.getRemoteAccess().getStunTurnHostname() + ":" + provisioning.getRemoteAccess().getStunTurnPort()
                        + "?transport=udp;"
                        + "stunuser=" + provisioning.getRemoteAccess().getStunTurnUser() + ";"
                        + "stunpass=" + provisioning.getRemoteAccess().getStunTurnPassword());

                mIntent.putExtras(mBundle);
                // BIND_AUTO_CREATE creates the service if it is not running, and the same
                // connection object is passed so its callbacks fire again on reconnection.
                getActivity().bindService(mIntent, connection, Context.BIND_AUTO_CREATE);

                Timber.d("onServiceDisconnected: try to restart service");
            }
        }

    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("44520 - onActivityResult");
        // Request code 1 coming back with RESULT_FIRST_USER is handled as a call to show: ringing
        // starts, which sets the incoming state and selects the call tab.
        if (requestCode == 1 && resultCode == RESULT_FIRST_USER) {
            Timber.d("44520 - onActivityResult request == 1 && resultCode == 1");
            Timber.d("onActivityResult: need to go to call fragment");
            startRinging();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("44520 - onCreate");
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        activity = this;

        // Menu item at index 2 is the archive tab; it is visible only when provisioning grants
        // image memory access. reloadTabs and the sync thread later compare this visibility with
        // fresh provisioning.
        binding.bottomNavigationView.getMenu().getItem(2).setVisible(ProvisionningSearcher.getImageMemoryAccess());
        refreshRecentsNumber();
        // The listener is installed before the call tab is selected, so that selection runs
        // onNavigationItemSelected and adds the CallFragment.
        binding.bottomNavigationView.setOnItemSelectedListener(this);
        /* By default we go to the call tab */
        binding.bottomNavigationView.setSelectedItemId(R.id.action_call);

        NotificationsBroadcastReceiver.createDefautNotificationChannel(this);

        /* Change the colour of the status bar to be the same as the app bar */
        Window window = this.getWindow();
        // Translucency is cleared and system bar background drawing enabled because
        // setStatusBarColor has no visible effect without both.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.cardview_dark_background));

        Timber.d("44520 - Creating the sipServiceControlPoint");
        // The static sip is null on a first launch; onServiceConnected fills it into the control
        // point once the service binds.
        sipServiceControlPoint = new SipServiceControlPoint(BaseMainActivity.getActivity(), connection, sip);


        if (savedInstanceState != null) {

            // isReload is only present when onSaveInstanceState ran, that is on recreation, so the
            // SIP service is bound again without extras.
            if (savedInstanceState.getBoolean("isReload")) {
                Timber.d("44520 - oncreate --> isReload");
                Intent mIntent = new Intent(this, SipServiceBaresipImpl.class);
                bindService(mIntent, connection, Context.BIND_AUTO_CREATE);
            }
        }

        // The connectivity receiver is registered on the application context only from API 24;
        // onDestroy unregisters it under the same condition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Timber.d("44520 - Set the  network listener");
            networkListener = new NetworkListener();
            getApplicationContext().registerReceiver(networkListener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        displayGDPRPopup();
    }

    @Override
    protected void onStart() {
        Timber.d("44520 - OnStart");
        super.onStart();
        // Receivers registered here are removed in onStop, so broadcasts are handled only while
        // the activity is started, except the SIP message receiver that onStop keeps during a
        // call.
        initBroadcastReciever();

    }

    @Override
    public void onResume() {
        Timber.d("44520 - OnResume");
        super.onResume();

        networkChangeCallsCpt = 0;

        refreshRecentsNumber();

        becomeNotif = false;
        // Both the background-call and the summary notification are cancelled because the app is
        // now in front.
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(BaseNotificationSettings.NOTIFICATION_ID_BACKGROUND_CALL);
        notificationManager.cancel(BaseNotificationSettings.NOTIFICATION_ID);

        final Intent intent = getIntent();

        // Extras come from the launching or last delivered intent; after handling, setIntent(new
        // Intent()) stops the same extras being acted on at the next resume.
        Bundle extras = intent.getExtras();
        if (extras != null) {

            Timber.d("44520 - onresume has extra");
            // Opening from a notification shows the recent calls tab.
            if (extras.getBoolean("notif")) {
                Timber.d("44520 - onresume notif");
                binding.bottomNavigationView.setSelectedItemId(R.id.action_recent);
                setUpUIViewPagerRecent();
                setIntent(new Intent());
            }

            if (extras.getBoolean("callactivity") || extras.getBoolean("floorcall") || extras.getBoolean("waitIncoming")) {
                Timber.d("44520 - onresume callactivity || floorcall || waitincoming");
                // While waiting for an incoming call, the current call is hung up one second
                // later; the static sip must be bound by then.
                if (extras.getBoolean("waitIncoming")) {
                    Timber.d("44520 - onresume waitincoming");
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {

                        sip.hangUp();

                    }, 1000);
                }

                Timber.d("44520 - setting new intent");
                binding.bottomNavigationView.setSelectedItemId(R.id.action_call);
                setIntent(new Intent());

                // A call-related resume keeps onStop from releasing the service and clears the
                // stored notification-in-progress flag.
                becomeNotif = true;
                SettingsManager.getInstance().setSettingIntValue("notif_in_progress", 0);
            }

        }

        // A stored notification-in-progress value of 1 has the same effect as the call extras and
        // is reset to 0.
        if (SettingsManager.getInstance().getSettingIntValue("notif_in_progress") == 1) {
            Timber.d("44520 - notif in progress");
            becomeNotif = true;
            SettingsManager.getInstance().setSettingIntValue("notif_in_progress", 0);
        }

        // The delayed reset limits becomeNotif to stops that happen within 3 seconds of this
        // resume.
        new Handler().postDelayed(() -> becomeNotif = false, 3000);

        Server server = ServerSearcher.getServer();

        String nameofbox = SettingsManager.getInstance().getSettingStringValue("nameofbox");

        // When no box name is stored, or it is empty, the server's friendly name becomes the
        // default.
        if (nameofbox == null || "".equals(nameofbox)) {
            SettingsManager.getInstance().setSettingStringValue("nameofbox", server.getFriendlyName());
        }

        Timber.d("44520 - calling software version");
        // Asks the server for its software version by serial number; the callback runs off the UI
        // thread, so the dialog below is posted with runOnUiThread.
        Connector connector = new Connector(server);
        connector.rest().softwareVersion(server.getSerialNumber(), new Callback() {


            @Override
            public void onFailure(Call call, IOException e) {
                Timber.w(e, "44520 - sotfware version failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Timber.d("44520 - sofware version success code : '" + response.code() + "'");
                // Only a 200 reply is parsed; any other code just closes the response.
                if (response.code() == 200) {


                    String stringResponse = response.body().string();
                    JSONObject obj;
                    boolean flagCompatible = false;

                    try {

                        obj = new JSONObject(stringResponse);

                        if (obj.opt("softwareVersion") != null) {
                            String serverVersion = obj.get("softwareVersion").toString();

                            //check server fw version and app version compatibility

                            final int appMajorVersion;
                            final int appMinorVersion;
                            final int serverMajorVersion;
                            final int serverMinorVersion;

                            // The pattern finds the first MAJOR.MINOR pair anywhere in the text,
                            // so '1.6.2' yields 1 and 6. A value with no match gives -1 for the
                            // server and -2 for the app, so the two never count as equal.
                            Pattern pattern = Pattern.compile("(\\d+)\\.(\\d+)\\*?");
                            Matcher m = pattern.matcher(serverVersion);
                            if (!m.find()) {
                                Timber.d("Malformed FW version: ");
                                serverMajorVersion = -1;
                                serverMinorVersion = -1;
                            } else {
                                String majorVersion = m.group(1);
                                String minorVersion = m.group(2);

                                serverMajorVersion = Integer.parseInt(majorVersion);
                                serverMinorVersion = Integer.parseInt(minorVersion);
                            }


                            // The app version is a fixed constant: '2.1.0' parses as major 2,
                            // minor 1.
                            String appVersion = "2.1.0";
                            Pattern pattern2 = Pattern.compile("(\\d+)\\.(\\d+)\\*?");
                            Matcher m2 = pattern2.matcher(appVersion);
                            if (!m2.find()) {
                                Timber.d("Malformed FW version: ");
                                appMajorVersion = -2;
                                appMinorVersion = -2;
                            } else {
                                String majorVersion = m2.group(1);
                                String minorVersion = m2.group(2);

                                appMajorVersion = Integer.parseInt(majorVersion);
                                appMinorVersion = Integer.parseInt(minorVersion);
                            }


                            // Equal major and minor means compatible; otherwise the rules below
                            // decide. Example: server '1.5' gives 1 and 5 against app 2 and 1, and
                            // the last clause (app major above 1, server major 1, server minor at
                            // least 5) marks it compatible; server '1.4' matches no rule and the
                            // error dialog appears.
                            if (serverMajorVersion != appMajorVersion || serverMinorVersion != appMinorVersion) {
                                Timber.d("server and app incompatible");
                                // Fixed pairs on major 1 where the app is one minor ahead of the
                                // server: server 1.2 with app 1.3, 1.3 with 1.4, and 1.4 with 1.5.
                                if (serverMajorVersion == 1 && appMajorVersion == 1 && serverMinorVersion == 2 && appMinorVersion == 3) {
                                    flagCompatible = true;
                                }
                                if (!flagCompatible) {
                                    if (serverMajorVersion == 1 && appMajorVersion == 1 && serverMinorVersion == 3 && appMinorVersion == 4) {
                                        flagCompatible = true;
                                    }
                                }
                                if (!flagCompatible) {
                                    if ((serverMajorVersion == 1 && appMajorVersion == 1 && serverMinorVersion == 4 && appMinorVersion == 5)) {
                                        flagCompatible = true;
                                    }
                                }
                                if (!flagCompatible) {
                                    // General rule: app 1.6 or later with server 1.5 or later,
                                    // both majors above 1, or app major above 1 with server 1.5 or
                                    // later.
                                    if ((appMajorVersion == 1 && appMinorVersion >= 6 && serverMajorVersion == 1 && serverMinorVersion >= 5) ||
                                            (appMajorVersion > 1 && serverMajorVersion > 1) ||
                                            (appMajorVersion > 1 && serverMajorVersion == 1 && serverMinorVersion >= 5)) {
                                        flagCompatible = true;
                                    }
                                }

                                if (!flagCompatible) {
                                    BaseMainActivity.this.runOnUiThread(() -> {

                                        // The dialog cannot be cancelled, so its only exit is the
                                        // OK button, which logs the user out.
                                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(BaseMainActivity.this);

                                        builder.setTitle(BaseMainActivity.this.getResources().getString(R.string.text_title_err_pop_up));
                                        builder.setMessage(R.string.bad_version);
                                        builder.setCancelable(false);
                                        builder.setPositiveButton(BaseMainActivity.this.getResources().getString(R.string.ok), (dialog, which) -> {

                                            // OK resets the notification count, autologin and
                                            // remote access setting, deletes stored rows, returns
                                            // to the home activity with CLEAR_TOP, clears the
                                            // credentials held for this server and finishes this
                                            // activity.
                                            SettingsManager.getInstance().setSettingIntValue("nb_notification", 0);
                                            SettingsManager.getInstance().setSettingIntValue("autologin", 0);
                                            Timber.d("BaseMainActivity#597 - SettingsManager.KEY_REMOTE_ACCESS,\"false\"");
                                            SettingsManager.getInstance().setSettingStringValue("remoteaccess", "false");
                                            Revoke.deleteRowDb(BaseMainActivity.this);
                                            Intent intent2 = IntentProvider.IntentActivity.HomeActivityIntent.INSTANCE.getIntent();
                                            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            BaseMainActivity.this.startActivity(intent2);

                                            new Connector(server, "", "").clearCredential();

                                            BaseMainActivity.getActivity().finish();

                                        });

                                        builder.show();
                                    });
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Timber.w(e, "json software error: ");
                    }

                }
                // Reached for non-200 replies and after JSON errors as well, so the response is
                // closed on those paths.
                response.close();
            }
        });

        Timber.d("44520 - First syncProvisionningAndBareSip");

        // Step 0 starts the provisioning sync, which can switch the access mode at most twice.
        syncProvisionningAndBareSip(0);
    }

    @Override
    public void onStop() {
        Timber.d("44520 - on stop");
        super.onStop();

        // While becomeNotif is set nothing is released, since the stop comes from a call screen or
        // notification.
        if (!becomeNotif) {
            Timber.d("44520 - !become notif");

            // Leaving while the recent calls tab is shown counts as having seen them, so the
            // unread count, stored list and summary notification are cleared.
            if (binding.bottomNavigationView.getSelectedItemId() == R.id.action_recent) {
                Timber.d("44520 - clear notif");
                clearNotification();
            }

            /*
            *   On hide when no call is active
            */
            if (CallManager.getInstance().getState() != CallState.CALL_IN_PROGRESS
                    && CallManager.getInstance().getState() != CallState.INCOMING_CALL) {

                // With no call ringing or active, the SIP service is unbound, the call state
                // becomes ended and the websocket may be closed.
                sipServiceControlPoint.unBind();
                CallManager.getInstance().setState(this, CallState.CALL_ENDED);

                NetworkUtils networkUtils = new NetworkUtils();
                // The websocket stays open only when Ethernet is connected and the
                // googlePlayService setting is 0; otherwise it is closed with the normal closure
                // code 1000.
                if (!(networkUtils.isEthernetConnected(this) && SettingsManager.getInstance().getSettingIntValue("googlePlayService") == 0) && ws != null) {
                    try {
                        Timber.d("44520 - closing websocket");
                        ws.close(1000, "normal close");
                    } catch (Exception e) {
                        Timber.w(e, "44250 - Cannot close the websocket");
                    }

                }

            } else {
                /*
                 *  on post une notification afin de permettre le redemarrage de l'application depuis l'icone de l'app
                 */

                Timber.d("44520 - Playing with notification in order to display incoming call");
                // During a call an ongoing, high-priority notification is posted that reopens
                // MainActivity, titled with the in-call or calling text.
                final Intent intent = new Intent(this, MainActivity.class);
                NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(BaseNotificationSettings.NOTIFICATION_ID_BACKGROUND_CALL);

                // From API 31 a PendingIntent must state its mutability, so FLAG_MUTABLE is added
                // only there.
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder mBuilder;


                mBuilder = new NotificationCompat.Builder(this, "simple_notification_channel")
                        .setSmallIcon(R.drawable.ic_notification3)
                        .setColor(ContextCompat.getColor(this, R.color.doorphone_blue))
                        .setContentTitle(getString(R.string.Call_state_calling))
                        .setOngoing(true);

                if (CallManager.getInstance().getState() == CallState.CALL_IN_PROGRESS) {
                    mBuilder.setContentTitle(getString(R.string.Call_state_inCall));
                } else if (CallManager.getInstance().getState() == CallState.INCOMING_CALL) {
                    mBuilder.setContentTitle(getString(R.string.Call_state_calling));
                }


                mBuilder.setContentIntent(contentIntent);
                mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

                Notification not = mBuilder.build();
                // Flags are set on the built Notification so it stays ongoing yet is removed when
                // tapped.
                not.flags = not.flags | Notification.FLAG_AUTO_CANCEL;
                not.flags |= Notification.FLAG_ONGOING_EVENT;
                // The background-call id is reused so onResume and endOfCall can cancel this
                // notification.
                notificationManager.notify(BaseNotificationSettings.NOTIFICATION_ID_BACKGROUND_CALL, not);

            }
        }

        // During a ringing or active call the SIP message receiver stays registered, so connect
        // and hang-up events are still handled while stopped; endOfCall unregisters it later if
        // the app is in the background.
        if (CallManager.getInstance().getState() != CallState.CALL_IN_PROGRESS && CallManager.getInstance().getState() != CallState.INCOMING_CALL) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        }

        Timber.d("44520 - unregistering all the things");
        // The remaining receivers are removed on every stop and registered again by
        // initBroadcastReciever in onStart.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReciever);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(provisioningReciever);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(revokeReciever);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadConfReceiver);


    }

    @Override
    public void onDestroy() {
        Timber.d("44520 - ondestroy");
        // All cleanup sits in one try block, so a failure is only logged and super.onDestroy in
        // finally still runs.
        try {
            // A call that has not ended is hung up before the activity goes away, provided the
            // service is bound.
            if (!CallManager.getInstance().getState().equals(CallState.CALL_ENDED) && sip != null) {
                Timber.d("44520 - hangup");
                sip.hangUp();
            }

            Timber.d("44520 - unregistered network listener");
            LocalBroadcastManager.getInstance(this).unregisterReceiver(networkListener);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getApplicationContext().unregisterReceiver(networkListener);
            }
        } catch (Exception e) {
            Timber.w(e, "44520 - exception");
        } finally {
            super.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        /*
         * Saves the reload flag and the selected tab
         */
        Timber.d("44520 - onSaveInstanceState");
        // isReload makes the next onCreate bind the SIP service again.
        savedInstanceState.putBoolean("isReload", true);
        savedInstanceState.putInt(POSITION, binding.bottomNavigationView.getSelectedItemId());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Timber.d("44520 - onNewIntent");

        if (intent != null) {
            // setIntent lets the next onResume read the extras of the new intent.
            setIntent(intent);
        }

        if (intent.getBooleanExtra(DISPLAY_CALL_TAB_EXTRA, false)) {
            if (binding != null) {
                Timber.d("44520 - selected item");
                binding.bottomNavigationView.setSelectedItemId(R.id.action_call);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;

        Timber.d("44520 - dispatch key event");
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        CallState callState = CallManager.getInstance().getState();

        // While a call is ringing, every key event goes to the default handling.
        if (callState == CallState.INCOMING_CALL) {
            return super.dispatchKeyEvent(event);
        } else if (action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE || keyCode == KeyEvent.KEYCODE_HEADSETHOOK)) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments.get(0).getClass() == CallFragment.class) {
                CallFragment callFragment = (CallFragment) fragments.get(0);

                if (callState == CallState.CALL_ENDED || callState == CallState.INCOMING_CALL) {
                    callFragment.answerClick();
                    handled = true;
                } else if (callState == CallState.CALL_IN_PROGRESS) {
                    sip.hangUp();
                    handled = true;
                }
            }
        }

        if (handled) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void hideTabLayout() {
        Timber.d("44520 - hide tab layout");
        binding.bottomNavigationView.setVisibility(View.GONE);
    }

    @Override
    public void showTabLayout() {
        Timber.d("44520 - show tab layout");
        binding.bottomNavigationView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        Timber.d("44520 - item with id: '" + menuItem.getItemId() + "' has been selected");
        // Each tab replaces the shown fragment and logs the tab choice; returning true marks the
        // item as selected, and an unknown id returns false.
        if (menuItem.getItemId() == R.id.action_call) {
            replaceCurrentFragment(CallFragment.newInstance());
            AnalyticsWrapper.INSTANCE.selectContentButton("call",null,"call_tab");
            return true;
        } else if (menuItem.getItemId() == R.id.action_recent) {
            Timber.d("44520 - replace fragment call history");
            // Opening recent calls resets the unread counter and badge before the fragment is
            // shown.
            SettingsManager.getInstance().setSettingIntValue("nb_notification", 0);
            refreshRecentsNumber();
            replaceCurrentFragment(CallHistoryFragment.newInstance());
            AnalyticsWrapper.INSTANCE.selectContentButton("calllog",null,"calllog_tab");
            return true;
        } else if (menuItem.getItemId() == R.id.action_archives) {
            Timber.d("44520 - replace fragment archive");
            replaceCurrentFragment(ArchiveFragment.newInstance());
            AnalyticsWrapper.INSTANCE.selectContentButton("archive",null,"archive_tab");
            return true;
        } else if (menuItem.getItemId() == R.id.action_settings) {
            Timber.d("44520 - replace fragment settings");
            replaceCurrentFragment(SettingsFragment.newInstance());
            AnalyticsWrapper.INSTANCE.selectContentButton("settings",null,"settings_tab");
            return true;
        }

        return false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Timber.d("44520 - on restore");
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to the call tab when no position was saved.
        binding.bottomNavigationView.setSelectedItemId(savedInstanceState.getInt(POSITION, R.id.action_call));
    }

    public SipService getSip() {
        Timber.d("44520 - getsip");
        return sip;
    }

    public SipServiceControlPoint getSipServiceControlPoint() {
        Timber.d("44520 - getServiceControl");
        return sipServiceControlPoint;
    }

    /**
     * Resets the unread counter, empties the stored notification list and cancels the summary
     * notification.
     */
    public void clearNotification() {
        Timber.d("44520 - clearing notification");
        SettingsManager.getInstance().setSettingIntValue("nb_notification", 0);
        SettingsManager.getInstance().setSettingStringValue("list_notification", "");

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(BaseNotificationSettings.NOTIFICATION_ID);
    }

    public void refreshRecentsNumber() {
        Timber.d("44520 - refresh recents number");
        int number = SettingsManager.getInstance().getSettingIntValue("nb_notification");

        // getOrCreateBadge creates the badge on first use; the count is shown and the badge hidden
        // when it is 0 or below.
        BadgeDrawable badge = binding.bottomNavigationView.getOrCreateBadge(R.id.action_recent);
        badge.setNumber(number);
        badge.setVisible(number > 0);
    }

    /**
     * Opens the event websocket again using the mode stored in the remoteaccess setting and the
     * current server and provisioning.
     */
    public void reconnectWS() {
        Timber.d("44520 Reconnect WS");
        Server server = ServerSearcher.getServer();
        Provisioning provisioning = ProvisionningSearcher.getProvisioning();
        boolean remote = "true".equals(SettingsManager.getInstance().getSettingStringValue("remoteaccess"));

        Timber.d("44520 - reconnectWS remote '" + remote + "'");

        connectWS(remote, server, provisioning);
    }

    /**
     * Handles every call-ending SIP event; when the app is in the background it also releases what
     * onStop kept for the call: the message receiver, the service binding, the websocket and the
     * background-call notification.
     */
    protected void endOfCall() {
        Timber.d("44520 - endOfCall");

        stopRinging();
        CallManager.getInstance().setState(this, CallState.CALL_ENDED);


        if (ElcomAccessApplication.isAppIsInBackground(this)) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
            sipServiceControlPoint.unBind();

            if (ws != null) {
                try {
                    Timber.d("44520 - closing again websocket");
                    ws.close(1000, "normal close");
                } catch (Exception e) {
                    Timber.w(e, "44520 - Cannot close the socket");
                }
            }

            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(BaseNotificationSettings.NOTIFICATION_ID_BACKGROUND_CALL);
        }
    }

    /**
     * Notify the synchronized object in order to exit the syncProvisionningAndBareSip thread
     */
    private void notifyObject() {
        Timber.d("44520 - Releasing the sync object");
        // Counting the release before notify lets a sync thread that has not yet reached wait()
        // still see it.
        synchronized (synchronizedObject) {
            pendingSyncReleases++;
            synchronizedObject.notify();
        }
    }


    /**
     * Synchronize provisioning and baresip by restarting baresip always at the end of provisioning success
     */
    private void syncProvisionningAndBareSip(final int step) {

        Timber.d("44520 - Starting to sync Provisionning and BareSip");

        // The work runs on its own thread because it blocks on synchronizedObject until a
        // provisioning callback fires.
        new Thread(() -> {

            // Stays true for every outcome except the no-code onFailure, which is the only case
            // that triggers a retry in the other mode.
            AtomicBoolean synchronizedObjectResult = new AtomicBoolean(true);

            // Provisioning from before the request, compared with the fresh one on success to
            // decide whether SIP must reconnect.
            final Provisioning oldProvisioning = ProvisionningSearcher.getProvisioning();

            Timber.d("44520 - Retrieving the Provisionning from Activity");
            new GetProvisioning(BaseMainActivity.this, new AbstractICallbackProvisioning() {

                @Override
                public void onDeviceNotPaired() {
                    Timber.w("44520 - device not paired");
                    // The waiting thread is released before the revoke, and the result stays true,
                    // so the final start branch runs.
                    notifyObject();
                    Revoke.revoke(BaseMainActivity.getActivity(), BaseMainActivity.getActivity());
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    synchronizedObjectResult.set(false);
                    Timber.w("44520 - onFailure no code");
                    notifyObject();
                }

                @Override
                public void onFailure(int code) {
                    super.onFailure(code);
                    Timber.w("44520 - on failure '" + code + "'");
                    notifyObject();
                }

                @Override
                public void onDevicePairedToOtherAccount() {
                    super.onDevicePairedToOtherAccount();
                    Timber.w("44520 - device paired to other account");
                    notifyObject();
                }

                @Override
                public void onAccountPairedToOtherDevice() {
                    super.onAccountPairedToOtherDevice();
                    Timber.w("44520 - account paired to oather device");
                    notifyObject();
                }

                @Override
                public void onNoInstalation() {
                    super.onNoInstalation();
                    Timber.w("44520 - no installation");
                    notifyObject();
                }

                @Override
                public void onDevicePairedButBadProvisionning() {
                    super.onDevicePairedButBadProvisionning();
                    Timber.w("44520 - bad provisioning");
                    notifyObject();
                }

                @Override
                public void onSuccess(int code) {
                    Timber.d("44520 - on success '" + code + "'");
                    // Only code 200 refreshes state; any other success code just releases the
                    // waiting thread.
                    if (code == 200) {

                        Timber.d("44520 - Updating isProvisioningFreshed to true after provisioning 200");
                        isProvisioningFreshed = true;
                        final Provisioning newProvisioning = ProvisionningSearcher.getProvisioning();

                        RemoteAccess oldRemote = oldProvisioning != null ? oldProvisioning.getRemoteAccess() : null;
                        RemoteAccess newRemote = newProvisioning.getRemoteAccess();

                        // If the archive tab visibility no longer matches image memory access, SIP
                        // is stopped, the thread sleeps one second and reloadTabs relaunches the
                        // app.
                        if ((binding.bottomNavigationView.getMenu().getItem(2).isVisible() && !newProvisioning.getImageMemoryAccess()) ||
                                (!binding.bottomNavigationView.getMenu().getItem(2).isVisible() && newProvisioning.getImageMemoryAccess())) {

                            Timber.d("44520 - provisionning is stopping baresip");
                            getSipServiceControlPoint().stopBaresip();

                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                Timber.w(e, "on thread sleep: ");
                            }


                            Timber.d("44520 - reloaded tabs");
                            reloadTabs();
                        }

                        //If we're receiving a provisionning reconnect baresip
                        Timber.d("44520 - checking if provisionning are the same");
                        // Any missing old or new record, or any change in SIP credentials, video
                        // URL, local address or remote access field, triggers a reconnect; when
                        // every field matches, nothing is restarted here.
                        if (oldProvisioning == null || oldRemote == null || newRemote == null ||
                                !oldProvisioning.getSipId().equals(newProvisioning.getSipId()) ||
                                !oldProvisioning.getSipPassword().equals(newProvisioning.getSipPassword()) ||
                                !oldProvisioning.getRtspVideoUrl().equals(newProvisioning.getRtspVideoUrl()) ||
                                !oldProvisioning.getLocalIpAddress().equals(newProvisioning.getLocalIpAddress()) ||

                                !oldRemote.getSipId().equals(newRemote.getSipId()) ||
                                !oldRemote.getSipPassword().equals(newRemote.getSipPassword()) ||
                                !oldRemote.getNgrokMainProto().equals(newRemote.getNgrokMainProto()) ||
                                !oldRemote.getNgrokMainUrl().equals(newRemote.getNgrokMainUrl()) ||
                                !oldRemote.getNgrokUrl().equals(newRemote.getNgrokUrl()) ||
                                !oldRemote.getRtspUrl().equals(newRemote.getRtspUrl()) ||
                                !oldRemote.getRtspPort().equals(newRemote.getRtspPort()) ||
                                !oldRemote.getSipTcpUrl().equals(newRemote.getSipTcpUrl()) ||
                                !oldRemote.getSipTcpPort().equals(newRemote.getSipTcpPort()) ||
                                !oldRemote.getWsPort().equals(newRemote.getWsPort()) ||
                                !oldRemote.getStunTurnPrefix().equals(newRemote.getStunTurnPrefix()) ||
                                !oldRemote.getStunTurnUser().equals(newRemote.getStunTurnUser()) ||
                                !oldRemote.getStunTurnPassword().equals(newRemote.getStunTurnPassword()) ||
                                !oldRemote.getStunTurnHostname().equals(newRemote.getStunTurnHostname()) ||
                                !oldRemote.getStunTurnPort().equals(newRemote.getStunTurnPort())) {

                            Timber.d("44520 - sip are not the same ! reconnecting !");

                            NetworkUtils networkUtils = new NetworkUtils();
                            networkUtils.reconnectWithGoodWay(BaseMainActivity.this);

                        }

                    }
                    // Called for every success code so the waiting thread is always released.
                    notifyObject();
                }
            });

            Timber.d("44520 - Waiting for the sync object releasing");
            // Waits until a release is pending, then consumes exactly one; the while loop also
            // covers spurious wakeups.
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

            // Example: step 0 fails without a code, so the mode flips, say from local to remote,
            // and step 1 runs; if that fails too, the mode flips back and step 2 runs, whose
            // outcome is accepted because 2 is not below MAX_STEP.
            if ((!synchronizedObjectResult.get()) && step < MAX_STEP) {
                Timber.d("44520 - synchronizedObjectResult is false! Retry in !local or !remote");

                /*
                 *   In failure case we retry with other mode (local -> remote - remote -> local)
                 */

                boolean currentRemoteMode = "true".equals(SettingsManager.getInstance().getSettingStringValue("remoteaccess"));
                boolean newRemoteMode = !currentRemoteMode;

                Timber.d("44520 - currentRemoteMode is : '" + currentRemoteMode + "'");
                Timber.d("44520 - newRemoteMode is : '" + newRemoteMode + "'");

                // The flipped mode is saved so the next step and every later read of remoteaccess
                // use it.
                SettingsManager.getInstance().setSettingStringValue("remoteaccess", String.valueOf(newRemoteMode));

                syncProvisionningAndBareSip(step + 1);

            } else {

                // After success or the last retry, the connection path is re-evaluated, then SIP
                // is started and the websocket opened in the stored mode when server and
                // provisioning exist.
                Timber.d("44520 - reconnect with good way");
                NetworkUtils networkUtils = new NetworkUtils();
                networkUtils.reconnectWithGoodWay(BaseMainActivity.this);
                Server server = ServerSearcher.getServer();
                Provisioning provisioning = ProvisionningSearcher.getProvisioning();

                if (server != null && provisioning != null) {
                    Timber.d("44520 - Starting BareSip from Activity");
                    boolean remote = "true".equals(SettingsManager.getInstance().getSettingStringValue("remoteaccess"));
                    sipServiceControlPoint.startBaresip(remote, server, provisioning);
                    connectWS(remote, server, provisioning);
                }

                // The reload-conf receiver is installed only after the first sync ends, whatever
                // its result.
                initReloadConfBroadcast();

            }
        }).start();
    }

    /**
     * Registers the receiver handling the websocket reload-conf events
     */
    private void initReloadConfBroadcast() {
        Timber.d("44520 - initReloadConfBroadcast");
        // Any earlier receiver is removed first so repeated syncs do not stack handlers for the
        // same event.
        if (reloadConfReceiver != null) {
            Timber.d("44520 - unregistering an existing reload conf");
            LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadConfReceiver);
        }

        reloadConfReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                boolean getBundle = "WS_event".equals(intent.getAction()) && bundle != null &&
                        bundle.get("WS_reload_conf") != null;

                if (getBundle) {
                    Timber.d("44520 - MainActivity received the WS_RELOADCONF extra");
                    // Flag false means no 200 provisioning arrived since the last reload request,
                    // so after 7 seconds SIP is restarted unless provisioning set the flag in the
                    // meantime, in which case the flag is cleared instead. Flag true means the
                    // request is taken as answered, and the flag is cleared.
                    if (!isProvisioningFreshed) {
                        Timber.d("44520 - isProvisioningFreshed was true!");
                        new Handler().postDelayed(() -> {

                            if (!isProvisioningFreshed) {
                                Timber.d("provisionning : Change And Restart SIP  ");

                                Server server = ServerSearcher.getServer();
                                Provisioning provisioning = ProvisionningSearcher.getProvisioning();
                                boolean remote = "true".equals(SettingsManager.getInstance().getSettingStringValue("remoteaccess"));
                                sipServiceControlPoint.changeModeAndRestartBaresip(remote, server, provisioning);
                            } else {
                                Timber.d("Updating isProvisioningFreshed to false after Handler");
                                isProvisioningFreshed = false;
                            }

                        }, 7000);


                    } else {
                        Timber.d("Updating isProvisioningFreshed to false after WS_RELOADCONF");
                        isProvisioningFreshed = false;
                    }
                }
            }
        };

        Timber.d("44520 - registering reload conf");
        // Registered for the same WS_event action as the provisioning and revoke receivers; each
        // reacts only to its own extra.
        LocalBroadcastManager.getInstance(this).registerReceiver(reloadConfReceiver, new IntentFilter("WS_event"));


    }

    /**
     * Switch to another fragment and put the current one as detached
     *
     * @param fragment the fragment to switch to
     */
    private void replaceCurrentFragment(Fragment fragment) {

        // Fragments are tagged with their simple class name, so at most one instance per tab class
        // lives in the manager and a detached one is re-attached with its state kept.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        Fragment existingFragment = getSupportFragmentManager().findFragmentByTag(fragment.getClass().getSimpleName());

        Timber.d("44520 - current fragment: %s", (currentFragment != null ? currentFragment.getClass().getSimpleName() : "null"));
        Timber.d("44520 - existing fragment: %s", (existingFragment != null ? existingFragment.getClass().getSimpleName() : "null"));

        // Selecting the tab already shown does nothing.
        if (currentFragment != null && currentFragment.getClass() == fragment.getClass()) {
            return;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment == null) {
            fragmentTransaction.add(R.id.fragmentContainer, fragment, fragment.getClass().getSimpleName());
        } else {
            if (existingFragment == null) {
                fragmentTransaction.add(R.id.fragmentContainer, fragment, fragment.getClass().getSimpleName());
                fragmentTransaction.detach(currentFragment);
            } else {
                fragmentTransaction.detach(currentFragment);
                fragmentTransaction.attach(existingFragment);
            }
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved, as
        // with tab changes driven by broadcasts.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Relaunches the app from its launch intent with CLEAR_TOP and finishes this activity when
     * archive tab visibility differs from provisioning, because onCreate is where that visibility
     * is set.
     */
    private void reloadTabs() {

        Timber.d("44520 - reloadTabs");
        final Provisioning provisioning = ProvisionningSearcher.getProvisioning();

        if (provisioning != null && ((binding.bottomNavigationView.getMenu().getItem(2).isVisible() && !provisioning.getImageMemoryAccess()) || (!binding.bottomNavigationView.getMenu().getItem(2).isVisible()
                && provisioning.getImageMemoryAccess()))) {
            Timber.d("44520 - Really reloading tabs!");
            Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());

            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mStartActivity);
            this.finish();
        }

    }

    private void initBroadcastReciever() {
        Timber.d("44520 - init other receiver");
        // Any earlier message receiver is removed first so each start has exactly one.
        if (messageReceiver != null) {
            Timber.d("44520 - unregistering message receiver");
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        }

        messageReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // Only SIP_EVENT broadcasts carrying a SipEvent extra reach processSipEvent.
                if ("SIP_EVENT".equals(intent.getAction())) {
                    SipEvent event = (SipEvent) intent.getSerializableExtra("SIP_EVENT_TYPE");
                    if (event != null) {
                        Timber.d("44520 - processing a SIP event '" + event + "'");
                        processSipEvent(event);
                    }
                }
            }
        };

        Timber.d("44520 - registering message receiver");
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("SIP_EVENT"));

        /*
         * In order to relaunch Baresip
         */

        networkReceiver = new BroadcastReceiver() {

            // Allows only one call-error dialog at a time; cleared when the dialog is confirmed or
            // cancelled.
            boolean popup = false;

            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();

                Timber.d("44520 - AbstractSipService : networkReceiver (MainActivity) with extra size '" + (bundle != null ? bundle.size() : 0) + "'");

                if (bundle != null) {
                    String network_state = bundle.getString("network_state");
                    Timber.d("NETWORK_STATE '" + network_state + "'");
                    // Any state other than 'change' is forwarded as a TAG_LAUNCHBARESIP broadcast
                    // carrying the state in the 'network' extra.
                    if (network_state != null && !"change".equals(network_state)) {

                        Intent intentLaunch = new Intent("TAG_LAUNCHBARESIP");
                        intentLaunch.putExtra("network", network_state);

                        Timber.d("AbstractSipService : sending TAG_LAUNCHBARESIP");
                        Timber.d("44520 - The MainActivity is sending the event TAG_LAUNCHBARESIP");
                        LocalBroadcastManager.getInstance(BaseMainActivity.this).sendBroadcast(intentLaunch);
                    } else if ("change".equals(network_state)) {
                        Timber.d("44520 - changing network ?");
                        CallState callState = CallManager.getInstance().getState();
                        // The first change after each resume is skipped and only counted.
                        if (networkChangeCallsCpt == 0) {
                            networkChangeCallsCpt++;
                            return;
                        } else {
                            // A ringing, active or outgoing call is hung up, SIP is unregistered
                            // and the state is set to ended.
                            if (callState == CallState.INCOMING_CALL || callState == CallState.CALL_IN_PROGRESS || callState == CallState.OUTGOING_CALL) {
                                sip.hangUp();
                                sip.unRegister();
                                CallManager.getInstance().setState(BaseMainActivity.this, CallState.CALL_ENDED);



                                if (!popup) {
                                    popup = true;

                                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(BaseMainActivity.getActivity());

                                        builder.setTitle(BaseMainActivity.this.getResources().getString(R.string.call_error));

                                        builder.setNeutralButton(BaseMainActivity.this.getResources().getString(R.string.ok), (dialog, which) -> popup = false);
                                        builder.setOnCancelListener(dialogInterface -> popup = false);
                                        builder.show();

                                }
                            }

                            // One second later SIP is restarted in the stored mode, whether or not
                            // a call was active.
                            new Handler().postDelayed(() -> {

                                Timber.d("44520 - Network change!");
                                Server server = ServerSearcher.getServer();
                                Provisioning provisioning = ProvisionningSearcher.getProvisioning();

                                boolean remoteAccess = "true".equals(SettingsManager.getInstance().getSettingStringValue("remoteaccess"));

                                Timber.d("44520 - changeModeAndRestartBaresip dude!");
                                sipServiceControlPoint.changeModeAndRestartBaresip(remoteAccess, server, provisioning);
                            }, 1000);

                        }
                    }
                }
            }
        };

        Timber.d("44520 - AbstractSipService : Ready to receive Network changes (MainActivity)");
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, new IntentFilter("network_event"));

        notificationReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Refreshes the recent calls badge whenever a TAG_REFRESH_NOTIF broadcast arrives.
                refreshRecentsNumber();

            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReciever, new

                IntentFilter("TAG_REFRESH_NOTIF"));

        provisioningReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                boolean getBundle = "WS_event".equals(intent.getAction()) && bundle != null &&
                        bundle.get("WS_provisionning") != null;

                // A WS_provisionning extra reloads the tabs, which relaunches the app only when
                // archive access changed.
                if (getBundle) {

                    Timber.d("44520 - MainActivity received the WS_PROVISIONNING extra and will reload the tabs");
                    reloadTabs();
                }
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(provisioningReciever, new IntentFilter("WS_event"));

        revokeReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                boolean getBundle = "WS_event".equals(intent.getAction()) && bundle != null &&
                        bundle.get("WS_revoke") != null;
                // A WS_revoke extra clears the pairing through Revoke.clear.
                if (getBundle) {
                    Timber.e("Ready to revoke !");
                    Revoke.clear(BaseMainActivity.this, true);
                }
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(revokeReciever, new IntentFilter("WS_event"));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        intentFilter.setPriority(650000000);
    }

    private void connectWS(boolean remote, Server server, Provisioning provisioning) {
        // Any previous socket is closed with code 1000 before a new one is opened.
        if (ws != null) {
            try {
                Timber.d("44520 - connecting WS again ?");
                ws.close(1000, "normal close");
            } catch (Exception e) {
                Timber.w(e, "44520 - websocket already closed again ?");
            }

        }
        // Uses the first stored credential whose server serial number equals this server's; with
        // no match no new socket is opened.
        List<Credential> credentialsList = AuthentificationSecureStorage.getInstance().getCredentials();
        if (!credentialsList.isEmpty())

            for (Credential credential : credentialsList) {
                if (credential != null && server != null && server.getSerialNumber().equals(credential.getServerSN())) {
                    Timber.d("credential found");

                    OkHttpClient okClient;
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                    // Level NONE keeps request and response contents out of logs.
                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

                    if (remote) {

                        // Remote mode opens a secure socket to the remote access main URL, with an
                        // empty host when no remote access record exists.
                        Request.Builder privateCloudBuilder = new Request.Builder()
                                .url("wss://" + (provisioning != null && provisioning.getRemoteAccess() != null ? provisioning.getRemoteAccess().getNgrokMainUrl() : "") + "/remote/events/?topics=[com/welvera/doorphone/runtime/rest/*]");

                        // This server type gets the authenticator, the header interceptor and a
                        // Serial-Number header; every other type uses basic auth with the matching
                        // credential.
                        if ("urn:schemas-welvera-com:device:tja510:1".equals(server.getServerType())) {
                            okClient = new OkHttpClient.Builder()
                                    .authenticator(new TJAAuthenticator())
                                    .addInterceptor(loggingInterceptor)
                                    .addInterceptor(new ElcomTJAHeadersInterceptor())
                                    .build();
                            privateCloudBuilder.header("Serial-Number", server.getSerialNumber());

                        } else {
                            okClient = new OkHttpClient.Builder()
                                    .addInterceptor(loggingInterceptor)
                                    .addInterceptor(new BasicAuthInterceptor(credential.getLogin(), credential.getPassword()))
                                    .build();
                        }

                        Request realPrivateCloudRequest = privateCloudBuilder.build();

                        WebsocketListener privateCloudListener = new WebsocketListener(BaseMainActivity.this);
                        // The new socket replaces the ws field, so the next connectWS, onStop or
                        // endOfCall closes this one.
                        ws = okClient.newWebSocket(realPrivateCloudRequest, privateCloudListener);

                    } else {
                        // Local mode opens a plain socket to the server's IP address on the same
                        // events path.
                        Request.Builder localCloudBuilder = new Request.Builder()
                                .url("ws://" + server.getIpAddress() + "/remote/events/?topics=[com/welvera/doorphone/runtime/rest/*]");
                        if ("urn:schemas-welvera-com:device:tja510:1".equals(server.getServerType())) {
                            okClient = new OkHttpClient.Builder()
                                    .authenticator(new TJAAuthenticator())
                                    .addInterceptor(loggingInterceptor)
                                    .addInterceptor(new ElcomTJAHeadersInterceptor())
                                    .build();
                            localCloudBuilder.header("Serial-Number", server.getSerialNumber());

                        } else {
                            okClient = new OkHttpClient.Builder()
                                    .addInterceptor(loggingInterceptor)
                                    .addInterceptor(new BasicAuthInterceptor(credential.getLogin(), credential.getPassword()))
                                    .build();
                        }
                        Request realLocalCloudRequest = localCloudBuilder.build();

                        WebsocketListener localCloudListener = new WebsocketListener(BaseMainActivity.this);
                        ws = okClient.newWebSocket(realLocalCloudRequest, localCloudListener);

                    }
                    // Stops after the first matching credential.
                    break;

                }
            }
    }

    private void setUpUIViewPagerRecent() {
        binding.bottomNavigationView.setSelectedItemId(R.id.action_recent);
    }

    private void processSipEvent(SipEvent event) {

        Timber.d("44520 - processSipEvent: %s", event.toString());

        // Every event that ends or breaks a call, including registration loss and hold or transfer
        // results, ends the call; CONNECTED marks the call in progress; registration success only
        // stops ringing.
        switch (event) {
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
            case UN_REGISTERED:
                endOfCall();
                break;

            case CONNECTED:
                stopRinging();
                CallManager.getInstance().setState(this, CallState.CALL_IN_PROGRESS);
                break;

            case REGISTERED:
            case RE_REGISTERED:

                stopRinging();
                break;
            /*
             * If a registration fails, baresip is restarted after a short delay
             */
            case REGISTRATION_FAILED:

                // After a failed registration the SIP service is restarted 200 ms later with the
                // stored mode and current provisioning.
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    Server server = ServerSearcher.getServer();
                    Provisioning provisioning = ProvisionningSearcher.getProvisioning();
                    boolean remote = "true".equals(SettingsManager.getInstance().getSettingStringValue("remoteaccess"));
                    Timber.d("44520 - changeModeAndRestartBaresip after registration failed");
                    sipServiceControlPoint.changeModeAndRestartBaresip(remote, server, provisioning);
                }, 200);

                break;

            case START_RINGING:
            case INCOMING_CALL:
                startRinging();
                break;

        }
    }

    private void startRinging() {
        Timber.d("44520 - Start ringing ...");
        if (isRinging) {
            return;
        }
        isRinging = true;
        // Sets the incoming state and shows the call tab on the first ringing event only.
        CallManager.getInstance().setState(this, CallState.INCOMING_CALL);
        binding.bottomNavigationView.setSelectedItemId(R.id.action_call);
    }

    private void stopRinging() {
        Timber.d("44520 - Stop ringing ...");
        if (!isRinging) {
            return;
        }
        // Clears the keep-screen-on, turn-screen-on, show-when-locked and dismiss-keyguard window
        // flags together.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        Timber.d("Stop ringing");
        isRinging = false;
    }
}
