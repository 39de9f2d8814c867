/*
 * Base for a bound SIP service that keeps connection parameters (server, credentials, transport,
 * NAT strings) in fields filled from intent extras. Subclasses start the SIP stack in
 * initSipLibrary and shut it down in tryClosingConnection. The first bind starts the service,
 * registers a one-shot local receiver for TAG_LAUNCHBARESIP and calls initSipLibrary with the
 * bound parameters. When that event arrives, loadParameterBaresip rebuilds the parameters for
 * local (UDP) or remote (TCP with NAT and TURN) mode, first fetching a TURN hostname in remote
 * mode, and initSipLibrary runs again. SipBinder hands clients the stored service instance.
 */
package com.welvera.sip;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvera.Provisioning;
import com.welvera.ProvisionningSearcher;
import com.welvera.Server;
import com.welvera.ServerSearcher;
import com.welvera.authentification.Credential;
import com.welvera.connector.Connector;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import timber.log.Timber;

public abstract class AbstractSipService extends IntentService implements SipService {
    protected Notification.Builder notifyBuilder;
    protected NotificationManager notificationManager;
    protected String id;
    protected String password;
    protected String transportMode;
    protected String remoteAccess;
    protected String sipNat;
    protected String mediaNat;
    protected String server;
    protected final SipBinder binder = new SipBinder();
    protected boolean isRegistered;

    /**
     * Returned from onUnbind: true asks the system to call onRebind, not onBind, when a client
     * binds again after all have unbound.
     */
    protected boolean allowRebind = true;

    // Set while a restart is pending so that concurrent restarts are skipped
    protected boolean isRestarting = false;


    public AbstractSipService(String name) {
        super(name);
    }

    /**
     * Created on the first bind and kept so onDestroy can unregister it if the event never
     * arrived.
     */
    private BroadcastReceiver networkReceiver;
    /**
     * Raised in onBind and lowered in onUnbind. The value 1 marks the bind that sets everything
     * up.
     */
    private int binders = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The binder's holder is static and shared, so this stores the service only when none has
        // been stored yet.
        if (binder.getSip() == null) {
            binder.setSip(this);
        }
        Timber.d("onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("onDestroy");
        // The receiver exists only after a first bind. LocalBroadcastManager ignores a receiver
        // that has already removed itself after handling the event.
        if (networkReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        }
        tryClosingConnection();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Timber.d("onUnbind");
        binders--;
        return allowRebind;
    }

    @Override
    public boolean isRegistered() {
        return isRegistered;
    }


    protected abstract void tryClosingConnection();

    protected abstract void initSipLibrary(String server);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Timber.d("44520 - The SIP Service has started");

        // IntentService queues the intent for onHandleIntent, which only logs. Returning
        // START_STICKY instead of the parent's value asks the system to recreate the service if
        // its process is killed.
        super.onStartCommand(intent, flags, startId);
        Timber.d("onStartCommand");

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Timber.d("44520 - The SIP Service is binding");

        binders++;
        Timber.d("onBind");
        // The binding intent's extras become the current parameters before the first
        // initSipLibrary call.
        getParameters(intent);
        Timber.d("CRISIS_NOTIF %s", binders);
        // Only the first bind starts the service, sets up the receiver and starts the library.
        // Later binds just get the same binder.
        if(binders == 1) {
            // startService keeps the service alive apart from its bindings.
            startService(intent);

            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    Timber.d("44520 - The SIP Service received the TAG_LAUNCHBARESIP event");

                    Timber.d("CRISIS_NOTIF networkReceiver");
                    Bundle extras = intent.getExtras();
                    // A broadcast without extras is ignored, and the receiver stays registered for
                    // the next one.
                    if (extras != null) {
                        Timber.d("CRISIS_NOTIF networkReceiver extras");
                        final Server servertoLoad = ServerSearcher.getServer();
                        final Provisioning provisioning = ProvisionningSearcher.getProvisioning();
                        // "remote" selects remote access. Any other value, or a missing key, takes
                        // the local branch.
                        if ("remote".equals(extras.getString("network"))) {
                            Timber.d("Calling turnIP : '" + System.identityHashCode(servertoLoad) + "'");
                            // turnIp is asynchronous, and OkHttp runs these callbacks on a
                            // background thread. Both callbacks rebuild the remote parameters and
                            // call initSipLibrary; a success can first store a TURN hostname.
                            new Connector(servertoLoad).rest().turnIp(servertoLoad.getSerialNumber(), new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    Timber.d("CRISIS_NOTIF remote onFailure '" + System.identityHashCode(servertoLoad) + "'");
                                    loadParameterBaresip(true, servertoLoad, provisioning);
                                    // server here is the service field that changeParameters has
                                    // just refreshed, not the servertoLoad object.
                                    initSipLibrary(server);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    Timber.d("CRISIS_NOTIF remote onResponse '" + System.identityHashCode(servertoLoad) + "'");
                                    // Only HTTP 200 replaces the TURN hostname. Any other code
                                    // keeps the provisioned one.
                                    if (response.code() == 200) {
                                        String turnHostname = response.body().string();
                                        if (turnHostname != null) {
                                            provisioning.getRemoteAccess().setStunTurnHostname(turnHostname);
                                        }
                                    }
                                    // Closing the response releases its connection.
                                    response.close();
                                    loadParameterBaresip(true, servertoLoad, provisioning);
                                    initSipLibrary(server);
                                }
                            });
                        } else {
                            loadParameterBaresip(false, servertoLoad, provisioning);
                            Timber.d("CRISIS_NOTIF local");
                            initSipLibrary(server);
                        }
                        // The receiver removes itself after one event with extras, so only the
                        // first such event reconfigures. In remote mode this runs before the HTTP
                        // callback arrives.
                        LocalBroadcastManager.getInstance(AbstractSipService.this).unregisterReceiver(networkReceiver);
                    }
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, new IntentFilter("TAG_LAUNCHBARESIP"));
            Timber.d("AbstractSipService : Ready to receive TAG_LAUNCHBARESIP");
            Timber.d("44520 - The SIP Service is ready to receive the TAG_LAUNCHBARESIP event");
            // The library starts at once with the bound parameters, and the event later calls
            // initSipLibrary again with the rebuilt ones.
            initSipLibrary(server);
        }
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        Timber.d("onRebind");
    }

    @Override
    public void forceClose() {
        tryClosingConnection();
    }

    @Override
    public void forceRestart() {
        // While isRestarting is true, further calls do nothing, so overlapping requests do not
        // stack several delayed starts.
        if(!isRestarting) {
            isRestarting = true;
            tryClosingConnection();
            Timber.d("CRISIS_NOTIF forceRestart");
            // Waits 1000 ms after closing before initSipLibrary runs with the current server. new
            // Handler() uses the calling thread's Looper, so the caller's thread must have one.
            new Handler().postDelayed(() -> initSipLibrary(server), 1000);
        }
    }

    /**
     * Only overwrites the parameter fields. Nothing restarts, so the new values are used at the
     * next initSipLibrary.
     */
    public void changeParameters(Intent intent) {
        Timber.d("changeParameters");
        getParameters(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Timber.d("onHandleIntent | ");
    }

    /**
     * Builds the parameter set for local or remote mode and applies it to this service through
     * changeParameters.
     */
    public void loadParameterBaresip(boolean remote, Server server, Provisioning provisioning) {
        /* fixes issues where the local ip in configuration does not match the database */
        if (!provisioning.getLocalIpAddress().equals(server.getIpAddress())) {
            Timber.d("onResponse: bad local ip in server --> update from provisioning");
            server.setIpAddress(provisioning.getLocalIpAddress());
        }

        String loginStr;
        String passwordStr;
        // For this server type the credentials come from the Connector. Otherwise they come from
        // provisioning, taking the remote or local SIP ID and password by mode.
        if (server.getServerType().equals("urn:schemas-elcom-de:device:iss-300:1")) {
            final Connector connector = new Connector(server);
            Credential credential = connector.getCredential();
            loginStr = credential.getLogin();
            passwordStr = credential.getPassword();
        } else {
            loginStr = remote ? String.valueOf(provisioning.getRemoteAccess().getSipId()) : String.valueOf(provisioning.getSipId());
            passwordStr = remote ? provisioning.getRemoteAccess().getSipPassword() : provisioning.getSipPassword();
        }

        if (remote) {
            // Remote parameters are applied only when remote-access data exists. Otherwise the
            // current parameters stay as they are.
            if (null != provisioning && null != provisioning.getRemoteAccess()) {
                Intent updateIntent = new Intent(this, SipServiceBaresipImpl.class);
                Bundle extras = new Bundle();
                extras.putString(SipService.SERVER_PARAMETER, server.getIpAddress());
                extras.putString(SipService.ID_PARAMETER, loginStr);
                extras.putString(SipService.PASSWORD_PARAMETER, passwordStr);
                extras.putString(SipService.TRANSPORT_MODE_PARAMETER, "tcp"); /* never use udp on remote access */
                extras.putString(SipService.REMOTE_ACCESS, String.valueOf(true));
                // host:port, so host "relay" with port 5061 gives "relay:5061".
                extras.putString(SipService.REMOTE_ACCESS_SIP_NAT, provisioning.getRemoteAccess().getSipTcpUrl() + ":" + provisioning.getRemoteAccess().getSipTcpPort());
                // TURN user, password, host and port are packed into one stunserver URL, and user
                // and password are repeated as stunuser and stunpass. User u, password p, host h
                // and port 3478 give
                // stunserver=turn:u:p@h:3478?transport=udp;stunuser=u;stunpass=p.
                extras.putString(SipService.REMOTE_ACCESS_MEDIA_NAT, "stunserver=turn:" + provisioning.getRemoteAccess().getStunTurnUser() + ":" + provisioning.getRemoteAccess().getStunTurnPassword() + "@" + provisioning.getRemoteAccess().getStunTurnHostname() + ":" + provisioning.getRemoteAccess().getStunTurnPort() + "?transport=udp;stunuser="+ provisioning.getRemoteAccess().getStunTurnUser() + ";stunpass=" + provisioning.getRemoteAccess().getStunTurnPassword());
                updateIntent.putExtras(extras);
                changeParameters(updateIntent);
            }
        } else {
            Intent updateIntent = new Intent(this, SipServiceBaresipImpl.class);
            Bundle extras = new Bundle();
            extras.putString(SipService.SERVER_PARAMETER, server.getIpAddress());
            extras.putString(SipService.ID_PARAMETER, loginStr);
            extras.putString(SipService.PASSWORD_PARAMETER, passwordStr);
            extras.putString(SipService.TRANSPORT_MODE_PARAMETER, "udp"); /* udp by default in local */
            extras.putString(SipService.REMOTE_ACCESS, String.valueOf(false));
            // Empty NAT strings go with local mode.
            extras.putString(SipService.REMOTE_ACCESS_SIP_NAT, "");
            extras.putString(SipService.REMOTE_ACCESS_MEDIA_NAT, "");
            updateIntent.putExtras(extras);
            changeParameters(updateIntent);
        }
    }

    /**
     * Copies each parameter extra into its field, and a key that is absent becomes null. An intent
     * without extras leaves every field unchanged.
     */
    private void getParameters(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            server = bundle.getString(SERVER_PARAMETER);
            id = bundle.getString(ID_PARAMETER);
            password = bundle.getString(PASSWORD_PARAMETER);
            transportMode = bundle.getString(TRANSPORT_MODE_PARAMETER);
            remoteAccess = bundle.getString(REMOTE_ACCESS);
            sipNat = bundle.getString(REMOTE_ACCESS_SIP_NAT);
            mediaNat = bundle.getString(REMOTE_ACCESS_MEDIA_NAT);
        }
    }
}
