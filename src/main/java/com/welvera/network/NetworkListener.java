/*
 * Reacts to connectivity broadcasts by updating the "remoteaccess" setting and publishing local
 * NETWORK_EVENT broadcasts whose NETWORK_STATE extra is "change", "local" or "remote". Mobile data
 * is treated as remote at once and Ethernet as local. A Wi-Fi connection sends "change" and then
 * probes, on a background thread, both the stored server's IP address and the provisioning's
 * remote URL. Each probe's OkHttp callback reports Local, Remote or null through a
 * TaskCompletionSource. The thread waits for both probes and notifies from the local result if
 * there is one, otherwise from the remote one.
 */
package com.welvera.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Patterns;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.welvera.Provisioning;
import com.welvera.Server;
import com.welvera.connector.Connector;
import com.welvera.settings.SettingsManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

import timber.log.Timber;

public class NetworkListener extends BroadcastReceiver {

    /**
     * Action and extra key of the local broadcasts sent here and by NetworkUtils. The state values
     * are "change", "local" and "remote".
     */
    public static final String NETWORK_EVENT = "network_event";
    public static final String NETWORK_STATE = "network_state";

    /**
     * Outcome of one reachability probe. A probe that fails or does not match reports null instead
     * of a value.
     */
    private enum NetworkResult {Remote, Local}

    @Override
    public void onReceive(final Context context, Intent intent) {
        Timber.d("AbstractSipService: NetworkListener onReceive");
        String action = intent.getAction();
        Timber.d("action: %s", action);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Only the networkInfo extra is acted on. Every other key is logged by nothing and
            // skipped.
            for (String key : extras.keySet()) {
                if ("networkInfo".equals(key)) {
                    NetworkInfo networkInfo = (NetworkInfo) extras.get(key);
                    Timber.d("key [" + key + "]: " +
                            networkInfo.toString());
                    // A Wi-Fi connection may or may not reach the server directly, so only
                    // "change" is sent here. The local or remote answer comes later from
                    // testLocalOrRemote.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI &&
                            networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        Intent event = new Intent(NETWORK_EVENT);
                        event.putExtra(NETWORK_STATE, "change");
                        Timber.d("NETWORK_STATE 'change'");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(event);
                        testLocalOrRemote(context);
                    } else if ((networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                            && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        // On mobile data, remoteaccess is set to "true" without probing, and
                        // "change" is followed by "remote".
                        Timber.d("NetworkListener#98 - SettingsManager.KEY_REMOTE_ACCESS,\"true\"");
                        SettingsManager.getInstance().setSettingStringValue("remoteaccess", "true");
                        Intent event = new Intent(NETWORK_EVENT);
                        event.putExtra(NETWORK_STATE, "change");
                        Timber.d("NETWORK_STATE 'change'");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(event);

                        Intent event2 = new Intent(NETWORK_EVENT);
                        event2.putExtra(NETWORK_STATE, "remote");
                        Timber.d("NETWORK_STATE 'remote'");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(event2);
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET
                            && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        // A connected Ethernet link is taken as local without probing and without
                        // touching remoteaccess.
                        Intent event = new Intent(NETWORK_EVENT);
                        event.putExtra(NETWORK_STATE, "local");
                        Timber.d("NETWORK_STATE 'local'");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(event);
                    }else if(networkInfo.getState()==NetworkInfo.State.DISCONNECTED){
                        Intent event = new Intent(NETWORK_EVENT);
                        event.putExtra(NETWORK_STATE, "change");
                        Timber.d("NETWORK_STATE 'change'");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(event);
                    }
                }
            }
        }
    }


    /**
     * Does nothing unless both the "server" and "provisioning" settings exist and their JSON
     * parses to non-null objects. Exceptions from reading or parsing are logged and swallowed.
     */
    private void testLocalOrRemote(final Context context) {
        try {
            Timber.d("testLocalOrRemote start");
            Server server = null;
            Provisioning provisioning = null;
            if (SettingsManager.getInstance().exist("server") && SettingsManager.getInstance().exist("provisioning")) {
                Gson gson = new Gson();
                provisioning = gson.fromJson(SettingsManager.getInstance().getSettingStringValue("provisioning"), Provisioning.class);
                server = gson.fromJson(SettingsManager.getInstance().getSettingStringValue("server"), Server.class);
            }
            final Server _server = server;
            final Provisioning _provisioning = provisioning;
            if (_server != null && _provisioning != null) {
                // Runs on a new thread because Tasks.await blocks and throws if called on the main
                // thread.
                new Thread(() -> {
                    final TaskCompletionSource<NetworkResult> taskCompletionSourceLocal = new TaskCompletionSource<>();
                    final Task<NetworkResult> taskLocal = taskCompletionSourceLocal.getTask();
                    final TaskCompletionSource<NetworkResult> taskCompletionSourceRemote = new TaskCompletionSource<>();
                    final Task<NetworkResult> taskRemote = taskCompletionSourceRemote.getTask();

                    Timber.d("testLocalOrRemote launching local");
                    // The Connector is built from a Server holding only the server type. The probe
                    // target, here the stored IP address, is passed separately along with the
                    // serial number.
                    new Connector(new Server("", "","", _server.getServerType()), "", "").rest().isAvailableOnNetworkChanged(_server.getIpAddress(),_server.getSerialNumber(), new CallBackIsAlive(response -> {
                        taskCompletionSourceLocal.setResult(response);
                    }));
                    Timber.d("testLocalOrRemote launching remote");
                    // The remote probe targets the getNgrokMainUrl value of the remote access
                    // settings, or an empty string when there is no remote access.
                    new Connector(new Server("", "","", _server.getServerType()), "", "").rest().isAvailableOnNetworkChanged(_provisioning.getRemoteAccess() != null ? _provisioning.getRemoteAccess().getNgrokMainUrl() : "",_server.getSerialNumber(), new CallBackIsAlive(response -> {
                        taskCompletionSourceRemote.setResult(response);
                    }));

                    Timber.d("testLocalOrRemote waiting results");
                    try {
                        // Waits with no timeout until each callback has set its result. The order
                        // of the two awaits does not change the outcome.
                        Tasks.await(taskRemote);
                        Tasks.await(taskLocal);
                        Timber.d("testLocalOrRemote results completed");
                        NetworkResult networkResultLocal = taskLocal.getResult();
                        NetworkResult networkResultRemote = taskRemote.getResult();
                        // Local wins when both probes match. If neither matches, nothing is sent
                        // and remoteaccess keeps its previous value.
                        if (networkResultLocal != null) {
                            notifyNetwork(context, networkResultLocal);
                        } else if (networkResultRemote != null) {
                            notifyNetwork(context, networkResultRemote);
                        }
                    } catch (Exception e) {
                        Timber.w(e, "Cannot check");
                    }
                }).start();
            }
        } catch (Exception e) {
            Timber.w(e, "Cannot check");
        }
    }

    /**
     * Called only with non-null results. Local sets remoteaccess to "false" and sends "local", and
     * any other value sets it to "true" and sends "remote".
     */
    private void notifyNetwork(Context context, NetworkResult networkResult) {
        if (networkResult == NetworkResult.Local) {
            Timber.d("NetworkListener#199 - SettingsManager.KEY_REMOTE_ACCESS,\"false\"");
            SettingsManager.getInstance().setSettingStringValue("remoteaccess", "false");
            Intent event = new Intent(NETWORK_EVENT);
            event.putExtra(NETWORK_STATE, "local");
            Timber.d("AbstractSipService: NetworkListener sending local after test");
            LocalBroadcastManager.getInstance(context).sendBroadcast(event);
        } else {
            Timber.d("NetworkListener#208 - SettingsManager.KEY_REMOTE_ACCESS,\"true\"");
            SettingsManager.getInstance().setSettingStringValue("remoteaccess", "true");
            Intent event = new Intent(NETWORK_EVENT);
            event.putExtra(NETWORK_STATE, "remote");
            Timber.d("AbstractSipService: NetworkListener sending remote after test");
            LocalBroadcastManager.getInstance(context).sendBroadcast(event);
        }

    }

    /**
     * Receives one probe's outcome, where null means unreachable or not matched.
     */
    private interface CallBackIsAliveResponse {
        void onResponse(NetworkResult result);
    }

    /**
     * Adapts an OkHttp Callback to a single NetworkResult. A failure, an unsuccessful response, an
     * unreadable body or a false or missing "match" all report null.
     */
    private final static class CallBackIsAlive implements Callback {

        private CallBackIsAliveResponse callBackIsAliveResponse;

        public CallBackIsAlive(CallBackIsAliveResponse callBackIsAliveResponse) {
            this.callBackIsAliveResponse = callBackIsAliveResponse;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            this.callBackIsAliveResponse.onResponse(null);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response == null || !response.isSuccessful()) {
                // considered not available
                if (response != null) {
                    // Closing the unsuccessful response releases its connection. The success path
                    // frees it by reading the body with string().
                    response.close();
                }
                this.callBackIsAliveResponse.onResponse(null);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    boolean matched = jsonObject.optBoolean("match", false);
                    if (matched) {
                        // A matched reply is classed by the request host: a literal IP address
                        // means Local, and a host name means Remote.
                        if (Patterns.IP_ADDRESS.matcher(call.request().url().host()).matches()) {
                            this.callBackIsAliveResponse.onResponse(NetworkResult.Local);
                        } else {
                            this.callBackIsAliveResponse.onResponse(NetworkResult.Remote);
                        }
                    } else {
                        this.callBackIsAliveResponse.onResponse(null);
                    }
                } catch (Exception e) {
                    // Covers JSON parse errors and a body that cannot be read, both treated as not
                    // available.
                    Timber.w(e, "Cannot parse the response");
                    this.callBackIsAliveResponse.onResponse(null);
                }
            }
        }
    }
}
