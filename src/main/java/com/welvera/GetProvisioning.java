/*
 * Requests the provisioning for the paired server, stores it in settings and reports the result
 * through ICallbackProvisioning. A constructor picks the stored server, or a given one with
 * credentials, and sends a versioned request when the stored provisioning has a version, else an
 * unversioned one. CallBackGetProvisionning maps each HTTP status to a listener method; on 200 it
 * renumbers the called elements' order or checks remote access for changes, saves the result,
 * corrects the stored server IP and broadcasts a local WS_event intent. ctrlChangeProvisioning and
 * crtlChangeNgrokUrl decide whether a reload broadcast is also sent.
 */
package com.welvera;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.welvera.connector.Connector;
import com.welvera.connector.Rest;
import com.welvera.settings.SettingsManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import timber.log.Timber;

public class GetProvisioning {

    private final Context context;
    private final ICallbackProvisioning iCallbackProvisioning;
    /**
     * Passed as-is to the provisioning request; false unless the six-argument constructor is given
     * true.
     */
    private final boolean isMyWelvera;


    //region Constructor
    public GetProvisioning(Context context, ICallbackProvisioning iCallbackProvisioning) {
        this.isMyWelvera = false;
        this.context = context;
        this.iCallbackProvisioning = iCallbackProvisioning;

        // Uses the stored server without login or password; if it or the stored provisioning is
        // missing, no request is sent.
        Server server = ServerSearcher.getServer();
        Provisioning provisioning = ProvisionningSearcher.getProvisioning();
        String uuid = SettingsManager.getInstance().getSettingStringValue("uuid");

        if (provisioning != null && server != null) {
            // A stored version is sent with the request; otherwise the variant without a version
            // is used.
            if (provisioning.getVersion() != null) {
                Connector connector = new Connector(server);
                Rest rest = connector.rest();
                rest.provisionning(uuid, server.getSerialNumber(), provisioning.getVersion(), false ,new CallBackGetProvisionning());
            } else {
                Connector connector = new Connector(server);
                Rest rest = connector.rest();
                rest.provisionning(uuid, server.getSerialNumber(), false, new CallBackGetProvisionning());
            }
        }
    }

    /**
     * Same as the six-argument constructor with isMyWelvera false.
     */
    public GetProvisioning(Context context, Server server, String login, String password, ICallbackProvisioning iCallbackProvisioning) {
        this(context, server, login, password, false, iCallbackProvisioning);
    }

    /**
     * Unlike the first constructor, server and credentials come from the caller; the stored
     * provisioning is only read for its version.
     */
    public GetProvisioning(Context context, Server server, String login, String password, boolean isMyWelvera, ICallbackProvisioning iCallbackProvisioning) {
        this.context = context;
        this.isMyWelvera = isMyWelvera;
        this.iCallbackProvisioning = iCallbackProvisioning;
        Provisioning provisioning = ProvisionningSearcher.getProvisioning();

        String uuid = SettingsManager.getInstance().getSettingStringValue("uuid");

        // Without a stored provisioning, or with one that has no version, the request goes out
        // without a version.
        if (provisioning != null && server != null && provisioning.getVersion() != null) {
            Connector connector = new Connector(server,login,password);
            Rest rest = connector.rest();
            rest.provisionning(uuid, server.getSerialNumber(), provisioning.getVersion(),isMyWelvera, new GetProvisioning.CallBackGetProvisionning());
        } else if (server != null) {
            Connector connector = new Connector(server,login,password);
            Rest rest = connector.rest();
            rest.provisionning(uuid, server.getSerialNumber(),isMyWelvera, new GetProvisioning.CallBackGetProvisionning());
        }

    }
    //endregion

    //region onResponse
    private class CallBackGetProvisionning implements Callback {

        @Override
        public void onFailure(Call call, IOException e) {
            iCallbackProvisioning.onFailure();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Write the global call status
            Timber.d(("GET PROVISIONING DEBUG CODE'" + response.code() + "'"));
            Timber.d("44520 - Provisionning has been called through API and answered with HTTP code '" + response.code()+ "'");

            //Prepare intent
            Intent intent = new Intent("WS_event");
            // The same intent is broadcast on 304 and on 200, so receivers see WS_provisionning
            // with an empty value in both cases.
            intent.putExtra("WS_provisionning", "");

            // Only a 200 body is read later; any other reply is closed here before the switch.
            if (response.code() != 200) {
                response.close();
            }
            switch (response.code()) {
                //region NoNeedProvision
                case 304:
                    Timber.d("provisionning : success ");
                    // A null context only skips the broadcast; the listener is still told.
                    if (context != null) {
                        Timber.d("44520 - Provisionning Callback is sending WS_EVENT event with WS_PROVISIONNING extra");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                    Timber.d("onMessage: provisioning updated");
                    iCallbackProvisioning.onSuccess(304);
                    break;
                //endregion
                //region NewVersionToProvision
                case 200:
                    // string() reads the whole body and closes the response.
                    String responseProvis = response.body().string();
                    Timber.d(("GET PROVISIONING DEBUG BODY received (" + responseProvis.length() + " chars)"));
                    Timber.d("provisionning new version: success");
                    // set into settings manager
                    SettingsManager settingsManager = SettingsManager.getInstance();
                    Gson gson = new Gson();

                    Provisioning newProvisioniong;
                    newProvisioniong = gson.fromJson(responseProvis, Provisioning.class);
                    Timber.d("provisioning --> sip id: " + newProvisioniong.getSipId()
                            + " rtsp video url: " + newProvisioniong.getRtspVideoUrl()
                    );

                    List<CalledElement> newCalledElement_list = new ArrayList<>();

                    // Without a sip id, the called elements' order is rebuilt and the stored JSON
                    // is re-serialized; with one, the body is stored as received.
                    if (newProvisioniong.getSipId() == null) {

                        Provisioning oldProvisioniong = ProvisionningSearcher.getProvisioning();

                        if(oldProvisioniong != null){
                            // Each new element takes the order of the old element with the same
                            // id, so an order already stored survives; unmatched elements keep the
                            // order sent by the server.
                            for (CalledElement newCalledElement : newProvisioniong.getCalledElements()) {
                                for (CalledElement oldCalledElement : oldProvisioniong.getCalledElements()) {
                                    if (newCalledElement.getId().equals(oldCalledElement.getId())) {
                                        newCalledElement.setOrder(oldCalledElement.getOrder());
                                        break;
                                    }
                                }

                            }

                            // Repeatedly takes the element with the lowest order below 999 and
                            // renumbers it with count, 0, 1, 2 upward; for orders 2, null, 0 the
                            // picks are the 0, then the 2, then the null, which become 0, 1 and 2.
                            int count = 0;
                            List<CalledElement> newCalledElement_originalList = newProvisioniong.getCalledElements();
                            // Each pass removes one element, so the loop runs once per element and
                            // an empty list yields an empty result.
                            while (newCalledElement_originalList.size() > 0) {
                                Integer index_min = null;
                                // Orders of 999 or more are never picked as minimum and, like
                                // nulls, fall to the else branch.
                                Integer min = 999;
                                for (CalledElement newCalledElement : newCalledElement_originalList) {
                                    if (newCalledElement.getOrder() != null && newCalledElement.getOrder() < min) {
                                        min = newCalledElement.getOrder();
                                        index_min = newCalledElement_originalList.indexOf(newCalledElement);
                                    }
                                }
                                if (index_min != null) {
                                    CalledElement calledElement = newCalledElement_originalList.get(index_min);
                                    calledElement.setOrder(count);
                                    newCalledElement_list.add(calledElement);
                                    newCalledElement_originalList.remove(newCalledElement_originalList.get(index_min));
                                } else {
                                    CalledElement calledElement = newCalledElement_originalList.get(0);
                                    calledElement.setOrder(count);
                                    newCalledElement_list.add(calledElement);
                                    newCalledElement_originalList.remove(newCalledElement_originalList.get(0));
                                }
                                count += 1;
                            }
                            // Set list
                            newProvisioniong.setCalledElements(newCalledElement_list);
                            // The rebuilt orders go into the string saved below, replacing the raw
                            // body.
                            responseProvis = gson.toJson(newProvisioniong);
                        } else {// first time to get provisioning and sip_id null
                            // With no stored provisioning, orders follow the received sequence: 0,
                            // 1, 2 and so on.
                            int count = 0 ;
                            for (CalledElement calledElement:newProvisioniong.getCalledElements()) {
                                calledElement.setOrder(count);
                                count += 1;
                            }
                            responseProvis = gson.toJson(newProvisioniong);
                        }
                    } else {
                        // With a sip id the body is saved unchanged; remote access alone is
                        // compared to decide whether a reload is broadcast.
                        Provisioning oldProvisioniong = ProvisionningSearcher.getProvisioning();

                        if (oldProvisioniong != null) {
                            boolean changeDifference = ctrlChangeProvisioning(oldProvisioniong, newProvisioniong);
                            if (changeDifference) {
                                Timber.d("provisionning : Change between old et new reload ");
                                // The reload intent is separate from the provisioning intent sent
                                // later, so a change leads to both broadcasts.
                                Intent intent_reload = new Intent("WS_event");
                                intent_reload.putExtra("WS_reload_conf", "");
                                if (context != null) {
                                    Timber.d("44520 - Provisionning Callback is sending WS_EVENT event with WS_RELOADCONF extra");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent_reload);
                                }
                            }
                        }
                    }

                    // Saved before the stored server is checked and before the provisioning
                    // broadcast is sent.
                    settingsManager.setSettingStringValue("provisioning", responseProvis);

                    //ctrl local ip value between server and provisioning
                    Server server = gson.fromJson(settingsManager.getSettingStringValue("server"), Server.class);
                    if (server != null && !newProvisioniong.getLocalIpAddress().equals(server.getIpAddress())) {
                        Timber.d("onResponse: bad local ip in server --> update from provisioning");
                        server.setIpAddress(newProvisioniong.getLocalIpAddress());
                        settingsManager.setSettingStringValue("server", new Gson().toJson(server));
                    }

                    // send broadcast intent: provisioning updated
                    if (context != null)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    Timber.d("onMessage: provisioning updated");
                    iCallbackProvisioning.onSuccess(200);
                    break;
                //endregion

                //region off 401
                case 401:
                    // Only 401 uses onFailure with a code; other unexpected codes use onFailure().
                    iCallbackProvisioning.onFailure(401);
                    break;
                //endregion

                //region off 404
                case 404:
                    // This and each following code map to one dedicated listener method.
                    iCallbackProvisioning.onDeviceNotPaired();
                    break;
                //endregion


                case 406:
                    iCallbackProvisioning.onAccountPairedToOtherDevice();
                    break;

                //region NoInstallation
                case 412:
                    iCallbackProvisioning.onNoInstalation();
                    break;
                //endregion
                //region 410, 503, 500
                case 410:
                    iCallbackProvisioning.onDevicePairedToOtherAccount();
                    break;
                case 503:
                    // 503 is reported through onSuccess, so the listener must check the code it
                    // receives.
                    iCallbackProvisioning.onSuccess(503);
                    break;
                case 500:
                    iCallbackProvisioning.onDevicePairedButBadProvisionning();
                    break;
                //endregion
                //region failed
                default:
                    // Any other status, such as 400 or 502, ends in onFailure() with no code.
                    Timber.d(("failed when provisioning (code:" + response.code() + ")"));

                    iCallbackProvisioning.onFailure();
                    break;
                //endregion
            }
        }
    }
    //endregion

    //region ctrl change Provisioning
    private boolean ctrlChangeProvisioning(Provisioning prov1, Provisioning prov2) {
        Timber.d("ctrlChangeProvisioning");
        if (prov1.getRemoteAccess() == null || prov2.getRemoteAccess() == null) {
            Timber.d("ctrlChangeProvisioning oldProv.getRemoteAccess(): '"+ prov1.getRemoteAccess() + "' || newProv.getRemoteAccess(): '" + prov2.getRemoteAccess() + "'");
            return true;
        } else {
            // Fields other than getNgrokUrl are compared with equals on the old value, so the old
            // provisioning is expected to have them all set.
            if (!prov1.getRemoteAccess().getSipId().equals(prov2.getRemoteAccess().getSipId())) {
                Timber.d("ctrlChangeProvisioning oldProv.getRemoteAccess().getSipId(): '"+ prov1.getRemoteAccess().getSipId() + "' || newProv.getRemoteAccess().getSipId(): '" + prov2.getRemoteAccess().getSipId() + "'");
                return true;
            } else if (crtlChangeNgrokUrl(prov1.getRemoteAccess().getNgrokUrl(), prov2.getRemoteAccess().getNgrokUrl())) {
                Timber.d("ctrlChangeProvisioning oldProv.getRemoteAccess().getNgrokUrl(): '"+ prov1.getRemoteAccess().getNgrokUrl() + "' || newProv.getRemoteAccess().getNgrokUrl(): '" + prov2.getRemoteAccess().getNgrokUrl() + "'");
                return true;
            } else if (!prov1.getRemoteAccess().getRtspUrl().equals(prov2.getRemoteAccess().getRtspUrl())) {
                Timber.d("ctrlChangeProvisioning oldProv.getRemoteAccess().getRtspUrl(): '"+ prov1.getRemoteAccess().getRtspUrl() + "' || newProv.getRemoteAccess().getRtspUrl(): '" + prov2.getRemoteAccess().getRtspUrl() + "'");
                return true;
            } else if (!prov1.getRemoteAccess().getRtspPort().equals(prov2.getRemoteAccess().getRtspPort())) {
                Timber.d("ctrlChangeProvisioning oldProv.getRemoteAccess().getRtspPort(): '"+ prov1.getRemoteAccess().getRtspPort() + "' || newProv.getRemoteAccess().getRtspPort(): '" + prov2.getRemoteAccess().getRtspPort() + "'");
                return true;
            } else if (!prov1.getRemoteAccess().getSipPassword().equals(prov2.getRemoteAccess().getSipPassword())) {
                // The two password checks log only that the value changed, not the values.
                Timber.d("ctrlChangeProvisioning oldProv.getRemoteAccess().getSipPassword() changed");
                return true;
            } else if (!prov1.getRemoteAccess().getStunTurnPrefix().equals(prov2.getRemoteAccess().getStunTurnPrefix())) {
                Timber.d("ctrlChangeProvisioning oldProv.getRemoteAccess().getStunTurnPrefix(): '"+ prov1.getRemoteAccess().getStunTurnPrefix() + "' || newProv.getRemoteAccess().getStunTurnPrefix(): '" + prov2.getRemoteAccess().getStunTurnPrefix() + "'");
                return true;
            } else if (!prov1.getRemoteAccess().getStunTurnUser().equals(prov2.getRemoteAccess().getStunTurnUser())) {
                Timber.d("ctrlChangeProvisioning oldProv.getRemoteAccess().getStunTurnUser(): '"+ prov1.getRemoteAccess().getStunTurnUser() + "' || newProv.getRemoteAccess().getStunTurnUser(): '" + prov2.getRemoteAccess().getStunTurnUser() + "'");
                return true;
            } else if (!prov1.getRemoteAccess().getStunTurnPassword().equals(prov2.getRemoteAccess().getStunTurnPassword())) {
                Timber.d("ctrlChangeProvisioning oldProv.getRemoteAccess().getStunTurnPassword() changed");
                return true;
            } else if (!prov1.getRemoteAccess().getStunTurnHostname().equals(prov2.getRemoteAccess().getStunTurnHostname())) {
                Timber.d("ctrlChangeProvisioning oldProv.getRemoteAccess().getStunTurnHostname(): '"+ prov1.getRemoteAccess().getStunTurnHostname() + "' || newProv.getRemoteAccess().getStunTurnHostname(): '" + prov2.getRemoteAccess().getStunTurnHostname() + "'");
                return true;
            } else if (!prov1.getRemoteAccess().getSipTcpUrl().equals(prov2.getRemoteAccess().getSipTcpUrl())) {
                Timber.d("ctrlChangeProvisioning oldProv.getRemoteAccess().getSipTcpUrl(): '"+ prov1.getRemoteAccess().getSipTcpUrl() + "' || newProv.getRemoteAccess().getSipTcpUrl(): '" + prov2.getRemoteAccess().getSipTcpUrl() + "'");
                return true;
            } else if (!prov1.getRemoteAccess().getSipTcpPort().equals(prov2.getRemoteAccess().getSipTcpPort())) {
                Timber.d("ctrlChangeProvisioning oldProv.getRemoteAccess().getSipTcpPort(): '"+ prov1.getRemoteAccess().getSipTcpPort() + "' || newProv.getRemoteAccess().getSipTcpPort(): '" + prov2.getRemoteAccess().getSipTcpPort() + "'");
                return true;
            } else if (!prov1.getRemoteAccess().getWsPort().equals(prov2.getRemoteAccess().getWsPort())) {
                Timber.d("ctrlChangeProvisioning oldProv.getRemoteAccess().getWsPort(): '"+ prov1.getRemoteAccess().getWsPort() + "' || newProv.getRemoteAccess().getWsPort(): '" + prov2.getRemoteAccess().getWsPort() + "'");
                return true;
            } else if (!prov1.getRemoteAccess().getNgrokMainProto().equals(prov2.getRemoteAccess().getNgrokMainProto())) {
                Timber.d("ctrlChangeProvisioning oldProv.getRemoteAccess().getNgrokMainProto(): '"+ prov1.getRemoteAccess().getNgrokMainProto() + "' || newProv.getRemoteAccess().getNgrokMainProto(): '" + prov2.getRemoteAccess().getNgrokMainProto() + "'");
                return true;
            } else if (!prov1.getRemoteAccess().getNgrokMainUrl().equals(prov2.getRemoteAccess().getNgrokMainUrl())) {
                Timber.d("ctrlChangeProvisioning oldProv.getRemoteAccess().getNgrokMainUrl(): '"+ prov1.getRemoteAccess().getNgrokMainUrl() + "' || newProv.getRemoteAccess().getNgrokMainUrl(): '" + prov2.getRemoteAccess().getNgrokMainUrl() + "'");
                return true;
            }
            // All fields are equal, so no reload is needed.
            return false;
        }
    }

    /**
     * Null-aware comparison: two nulls count as unchanged, one null as changed, otherwise equals
     * decides; e.g. null and a URL gives true.
     */
    private boolean crtlChangeNgrokUrl(String prov1Url, String prov2Url) {
        if (prov1Url != null && prov2Url == null) {
            return true;
        } else if (prov1Url == null && prov2Url != null) {
            return true;
        } else if (prov1Url != null && prov2Url != null) {
            return !prov1Url.equals(prov2Url);
        } else {
            return false;
        }
    }
    //endregion
}
