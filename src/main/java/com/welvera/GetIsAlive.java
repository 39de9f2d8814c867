/*
 * Checks whether the paired server answers a liveness request, choosing its local IP address or
 * the provisioned remote URL by server type and by active network. The constructor sends the first
 * request with a CallBackIsAlive holding a retry budget. On a transport failure that callback
 * spends budget and sends the next attempt with a fresh callback carrying what remains. The
 * outcome reaches ICallbackIsAlive, and a matching reply also records in settings whether the
 * answering host was an IP address.
 */
package com.welvera;

import android.content.Context;
import android.util.Patterns;

import com.welvera.connector.Connector;
import com.welvera.connector.Rest;
import com.welvera.network.NetworkUtils;
import com.welvera.settings.SettingsManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GetIsAlive {

    /**
     * Receives the outcome of the whole chain of attempts; intermediate retries do not call it.
     */
    ICallbackIsAlive iCallbackIsAlive;

    public GetIsAlive(Context context, ICallbackIsAlive iCallbackIsAlive) {
        this.iCallbackIsAlive = iCallbackIsAlive;
        Provisioning provisioning = ProvisionningSearcher.getProvisioning();
        Server server = ServerSearcher.getServer();
        if (server != null && provisioning != null) {
            // This server type takes the no-register path: every attempt targets the local IP
            // address, and with neither Wi-Fi nor Ethernet the check fails at once.
            if (server.getServerType().equals("urn:schemas-elcom-de:device:iss-300:1")) {
                //No Register case
                if (new NetworkUtils().isWifiConnected(context)) {
                    // Only the server type goes into the connector; the address to probe is passed
                    // to isAvailable on each call.
                    Connector connector = new Connector(new Server("", "", "", server.getServerType()), "","");
                    Rest rest = connector.rest();
                    // A budget of 3 on Wi-Fi costs 1 per failure, 3 to 2 to 1 to 0, so three
                    // attempts in all.
                    rest.isAvailable(server.getIpAddress(), server.getSerialNumber(), new CallBackIsAlive(context, server,3));
                } else if (new NetworkUtils().isEthernetConnected(context)) {
                    Connector connector = new Connector(new Server("", "", "", server.getServerType()), "","");
                    Rest rest = connector.rest();
                    // Off Wi-Fi each failure costs 2, so 6 goes to 4 to 2 to 0, again three
                    // attempts.
                    rest.isAvailable(server.getIpAddress(), server.getSerialNumber(), new CallBackIsAlive(context, server,6));
                } else {
                    iCallbackIsAlive.onFailure();
                }
            } else {
                //Register case
                if (new NetworkUtils().isWifiConnected(context)) {
                    Connector connector = new Connector(new Server("", "", "", server.getServerType()), "","");
                    Rest rest = connector.rest();
                    // On Wi-Fi the budget of 6 gives six attempts: this local one, then remote,
                    // local, remote, local, remote as the count goes 5, 4, 3, 2, 1.
                    rest.isAvailable(server.getIpAddress(), server.getSerialNumber(), new CallBackIsAlive(context, server,6));
                } else if (new NetworkUtils().isEthernetConnected(context)) {
                    Connector connector = new Connector(new Server("", "", "", server.getServerType()), "","");
                    Rest rest = connector.rest();
                    rest.isAvailable(server.getIpAddress(), server.getSerialNumber(), new CallBackIsAlive(context, server,6));
                }  else {
                    Connector connector = new Connector(new Server("", "", "", server.getServerType()), "","");
                    Rest rest = connector.rest();
                    // With no network the first attempt uses the remote URL; each failure then
                    // costs 2, the count stays even, so both retries go to the local IP.
                    rest.isAvailable(provisioning.getRemoteAccess().getNgrokMainUrl(), server.getSerialNumber(), new CallBackIsAlive(context, server,6));
                }
            }
        }
    }

    /**
     * callback
     */
    private class CallBackIsAlive implements Callback {

        private final Context context;
        private final Server server;
        private final boolean noRegister;
        private int numberOfRetry = 0;

        public CallBackIsAlive(Context context, Server server,int numberOfRetry) {
            this.context = context;
            this.server = server;
            this.noRegister = "urn:schemas-elcom-de:device:iss-300:1".equals(server.getServerType());
            this.numberOfRetry = numberOfRetry;
        }

        public CallBackIsAlive(Context context, Server server,int numberOfRetry, boolean noRegister) {
            this.context = context;
            this.server = server;
            this.noRegister = noRegister;
            this.numberOfRetry = numberOfRetry;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Only transport failures get here: one unit is spent, plus a second one if Wi-Fi is
            // not connected at this moment.
            numberOfRetry--;

            if (!new NetworkUtils().isWifiConnected(context))
                numberOfRetry--;

            if (numberOfRetry > 0) {
                // With budget left, the no-register path retries locally; otherwise an odd count
                // retries on the remote URL and an even count on the local IP, e.g. 5 goes remote
                // and 4 local.
                if (noRegister)
                    retryNoRegister(server);
                else
                    retry(numberOfRetry%2 == 1 ? false : true);
            } else {
                iCallbackIsAlive.onFailure();
            }
        }

        /**
         * HTTP replies are never retried: a status other than 200, a false match or unparsable
         * JSON reports onFailure at once.
         */
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response.code() == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject.getBoolean("match")) {
                        //region Update SettingsManage.KEY_REMOTE_ACCESS
                        String url = call.request().url().host();
                        if (Patterns.IP_ADDRESS.matcher(url).matches()) {
                            Timber.d("GetIsAlive#128 - SettingsManager.KEY_REMOTE_ACCESS,\"false\"");
                            SettingsManager.getInstance().setSettingStringValue("remoteaccess", "false");
                        } else {
                            Timber.d("GetIsAlive#131 - SettingsManager.KEY_REMOTE_ACCESS,\"true\"");
                            SettingsManager.getInstance().setSettingStringValue("remoteaccess", "true");
                        }
                        //endregion

                        iCallbackIsAlive.onPositiveReponse();
                    } else {
                        iCallbackIsAlive.onFailure();
                    }
                } catch (JSONException exception) {
                    Timber.w(exception, "onResponse: error while parsing JSON");
                    iCallbackIsAlive.onFailure();
                }
            } else {
                Timber.d(" isalive request --> FAILED: %s", response.code());
                // The body is not read on this path, so the response is closed here; on 200,
                // string() reads and closes it.
                response.close();
                iCallbackIsAlive.onFailure();
            }
        }

        // ip = true: retry on the local address, otherwise on the remote access url
        private void retry(boolean ip) {
            // Server and provisioning are read again for each retry, so one stored meanwhile is
            // used; if either is missing no request is sent.
            Server server = ServerSearcher.getServer();
            Provisioning provisioning = ProvisionningSearcher.getProvisioning();
            if (server != null && provisioning != null) {
                if (ip) {
                    Connector connector = new Connector(new Server("", "", "", server.getServerType()), "","");
                    Rest rest = connector.rest();
                    rest.isAvailable(server.getIpAddress(), server.getSerialNumber(), new CallBackIsAlive(context, server,numberOfRetry));
                } else {
                    Connector connector = new Connector(new Server("", "", "", server.getServerType()), "","");
                    Rest rest = connector.rest();
                    rest.isAvailable(provisioning.getRemoteAccess().getNgrokMainUrl(), server.getSerialNumber(), new CallBackIsAlive(context, server,numberOfRetry));
                }
            }
        }

        /**
         * Reuses the server held by this callback and the isAvailable variant without a serial
         * number.
         */
        private void retryNoRegister(Server server) {
            Connector connector = new Connector(new Server("", "", "", server.getServerType()), "","");
            Rest rest = connector.rest();
            rest.isAvailable(server.getIpAddress(), new CallBackIsAlive(context, server,numberOfRetry, noRegister));
        }
    }
}
