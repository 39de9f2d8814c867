/*
 * Receives JSON text frames from the door station's websocket and relays them to the rest of the
 * app as local broadcasts. Each frame's topic is matched against known topics in order, and the
 * first match wins. Almost every match sends an Intent with action WS_EVENT, carrying one of the
 * WS_* extras that tells receivers which event occurred. Provisioning updates broadcast only after
 * GetProvisioning reports success. Incoming and missed calls may also raise a notification,
 * depending on network, settings and lock, background or call state. A close with code 1005, or a
 * failure, asks MainActivity to reconnect.
 */
package com.welvera.connector;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvera.AbstractICallbackProvisioning;
import com.welvera.GetProvisioning;
import com.welvera.Provisioning;
import com.welvera.ProvisionningSearcher;
import com.welvera.call.CallManager;
import com.welvera.call.CallState;
import com.welvera.doorphone.ElcomAccessApplication;
import com.welvera.mainview.MainActivity;
import com.welvera.network.NetworkUtils;
import com.welvera.notifications.NotificationsBroadcastReceiver;
import com.welvera.settings.SettingsManager;

import java.util.Iterator;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class WebsocketListener extends WebSocketListener {

    /**
     * 1000 is the WebSocket normal-closure code.
     */
    private static final int NORMAL_CLOSURE_STATUS = 1000;


    /**
     * Extra keys, not actions: all events share the WS_EVENT action, and receivers tell events
     * apart by which extra is present.
     */
    public static final String WS_PROVISIONNING = "WS_provisionning";
    public static final String WS_EVENT = "WS_event";
    public static final String WS_RELOADCONF = "WS_reload_conf";
    public static final String WS_REVOKE = "WS_revoke";
    public static final String WS_INCOMINGCALL = "WS_incoming_call";
    public static final String WS_CALLZONE = "WS_call_history_zone";
    public static final String WS_CURRENT_DEVICE = "WS_current_device";
    public static final String WS_CALL_HISTORY_CREATED = "WS_call_history_created";
    public static final String WS_CALL_HISTORY_UPDATED = "WS_call_history_updated";
    public static final String WS_CALL_HISTORY_DELETED = "WS_call_history_deleted";
    public static final String WS_ARCHIVE_DELETED = "WS_archive_deleted";
    public static final String WS_ARCHIVE_CREATED = "WS_archive_created";
    /**
     * Holds the same value as NORMAL_CLOSURE_STATUS, so failure and normal closes send an
     * identical code.
     */
    private static final int FAILURE_CLOSURE_STATUS = 1000;

    private final Context context;

    public WebsocketListener(Context context) {
        this.context = context;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        Timber.d("onOpen: ");
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        Timber.d("onMessage: text: %s", text);
        try {
            // Built up front and reused by most branches. A topic that matches no branch sends
            // nothing.
            Intent intent = new Intent(WS_EVENT);
            JSONObject json = new JSONObject(text);
            // A missing "topic" throws JSONException, which is caught below and only logged.
            String Topic = (String) json.get("topic");
            Timber.d("onMessage: Topic: %s",Topic);
            // contains rather than equals, so a topic matches if it holds the path anywhere. The
            // branch order decides which path is tested first.
            if (Topic.contains("com/welvera/doorphone/runtime/rest/provisioning/UPDATED")) {
                // The broadcast happens inside onSuccess, with its own Intent. If success is never
                // reported, receivers hear nothing.
                new GetProvisioning(context, new AbstractICallbackProvisioning() {
                    @Override
                    public void onSuccess(int value) {
                        Intent intent = new Intent(WS_EVENT);
                        intent.putExtra(WS_PROVISIONNING, "");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        Timber.d("onMessage: provisioning updated");
                    }
                });
            } else if (Topic.contains("com/welvera/doorphone/runtime/rest/currentDevice/UPDATED")) {

                // Looks for the key "Order" or "order" in properties.value and sends the first one
                // found. For example, {"Order":3} gives the extra "3". A non-integer value throws
                // ClassCastException, which the JSONException handler does not catch.
                Iterator<String> keys = json.getJSONObject("properties").getJSONObject("value").keys();
                int value = 0;
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.equals("Order") || key.equals("order")) {
                        value = (Integer) json.getJSONObject("properties").getJSONObject("value").get(key);
                        intent.putExtra(WS_CURRENT_DEVICE, String.valueOf(value));
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        Timber.d("onMessage: current device change: %s", value);
                        break;
                    }
                }
            } else if (Topic.contains("com/welvera/doorphone/runtime/rest/callhistory/CREATED")) {
                // The cast needs an integral JSON number here; in the call branches below, ids are
                // read as strings.
                int value = (int) json.getJSONObject("properties").get("callhistoryid");
                intent.putExtra(WS_CALL_HISTORY_CREATED, String.valueOf(value));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                Timber.d("onMessage: call history created: %s", value);
            } else if (Topic.contains("com/welvera/doorphone/runtime/rest/callhistory/UPDATED")) {
                int value = (int) json.getJSONObject("properties").get("callhistoryid");
                int callzoneid = (int) json.getJSONObject("properties").get("callzoneid");
                intent.putExtra(WS_CALL_HISTORY_UPDATED, String.valueOf(value));
                intent.putExtra(WS_CALLZONE, String.valueOf(callzoneid));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                Timber.d("onMessage: call history updated: %s", value);
            } else if (Topic.contains("com/welvera/doorphone/runtime/rest/callhistory/DELETED")) {
                // String.valueOf on a JSONArray gives its JSON text, for example "[4,7]", so
                // receivers must parse that list.
                JSONArray value = json.getJSONObject("properties").getJSONArray("callhistoryids");
                intent.putExtra(WS_CALL_HISTORY_DELETED, String.valueOf(value));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                Timber.d("onMessage: call history deleted: %s", value);
            }else if(Topic.contains("com/welvera/doorphone/runtime/rest/archive/CREATED")){
                int value = (int) json.getJSONObject("properties").get("callzoneid");
                int mediaId =(int) json.getJSONObject("properties").get("mediaid");
                intent.putExtra(WS_ARCHIVE_CREATED,String.valueOf(mediaId));
                intent.putExtra(WS_CALLZONE, String.valueOf(value));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                Timber.d("onMessage: new archive created");
            } else if (Topic.contains("com/welvera/doorphone/runtime/rest/archive/DELETED")) {
                int value = (int) json.getJSONObject("properties").get("mediaid");
                intent.putExtra(WS_ARCHIVE_DELETED, String.valueOf(value));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                Timber.d("onMessage: archive deleted: %s", value);
            } else if (Topic.contains("com/welvera/doorphone/runtime/rest/device/REVOKED/")) {
                // Takes the last path segment as the revoked device id; for example,
                // ".../REVOKED/abc" gives "abc". The broadcast is sent only when it equals this
                // device's stored "uuid" setting.
                String substring = Topic.substring(Topic.lastIndexOf("/") + 1);
                if(substring.equals(SettingsManager.getInstance().getSettingStringValue("uuid"))) {
                    intent.putExtra(WS_REVOKE, "");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    Timber.d("onMessage: Mobile is revoked");
                }
            } else if (Topic.contains("com/welvera/doorphone/runtime/rest/INCOMINGCALL")) {
                // Here callzoneid and callersipid must be JSON strings; a number would fail the
                // String cast.
                intent.putExtra(WS_CALLZONE, (String) json.getJSONObject("properties").get("callzoneid"));
                String SipId = (String) json.getJSONObject("properties").get("callersipid");
                intent.putExtra(WS_INCOMINGCALL, SipId);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                Timber.d("onMessage: new incomingCall");
                if (lanchNotif()) {
                    Provisioning mProv = ProvisionningSearcher.getProvisioning();
                    Intent intentNotif = new Intent("TAG_NOTIF_INCOMING");
                    intentNotif.putExtra("localIp", mProv.getLocalIpAddress());
                    // The caller SIP id must be numeric text. Integer.parseInt throws
                    // NumberFormatException otherwise, which the JSONException handler does not
                    // catch.
                    intentNotif.putExtra("callerName", ProvisionningSearcher.getNameSipIN(Integer.parseInt(SipId)));
                    intentNotif.putExtra("callerId", SipId);
                    intentNotif.putExtra("hasVideo", String.valueOf(ProvisionningSearcher.getOutDoorAudioVideo(Integer.parseInt(SipId))));
                    Timber.d("onMessage: new incomingCall : launch NotifincomingCall");
                    // The in-app broadcast has already gone out; the system notification is added
                    // only when the device is locked, the app is in the background, or a call is
                    // active or ringing.
                    if (appInBackOrNot()) {
                        new NotificationsBroadcastReceiver().checkIncomingCall(context, intentNotif, 0);
                    }
                }
            } else if (Topic.contains("com/welvera/doorphone/runtime/rest/MISSEDCALL")) {
                // Same payload and broadcast extras as the incoming-call branch. Only the log text
                // and the notification method differ.
                intent.putExtra(WS_CALLZONE, (String) json.getJSONObject("properties").get("callzoneid"));
                String SipId = (String) json.getJSONObject("properties").get("callersipid");
                intent.putExtra(WS_INCOMINGCALL, SipId);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                Timber.d("onMessage: new missedCall");
                if (lanchNotif()) {
                    Provisioning mProv = ProvisionningSearcher.getProvisioning();
                    Intent intentNotif = new Intent("TAG_NOTIF_INCOMING");
                    intentNotif.putExtra("localIp", mProv.getLocalIpAddress());
                    intentNotif.putExtra("callerName", ProvisionningSearcher.getNameSipIN(Integer.parseInt(SipId)));
                    intentNotif.putExtra("callerId", SipId);
                    intentNotif.putExtra("hasVideo", String.valueOf(ProvisionningSearcher.getOutDoorAudioVideo(Integer.parseInt(SipId))));
                    Timber.d("onMessage: new missedCall : launch NotifmissedCall");
                    if (appInBackOrNot()) {
                        new NotificationsBroadcastReceiver().checkMissedCall(this.context, intentNotif, 2);
                    }
                }
            }
        } catch (JSONException e) {
            Timber.w(e, "onMessage: error in json parsing");
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        Timber.d("onMessage: " + bytes.hex());
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Answers the peer's close with a normal close. It reconnects only for 1005, the code
        // reported when the peer's close frame carried no status.
        webSocket.close(NORMAL_CLOSURE_STATUS, null);
        Timber.d("Closing: " + code + " / " + reason);
        if (code == 1005)
            ((MainActivity) MainActivity.getActivity()).reconnectWS();
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        Timber.d("Closed: " + code + " / " + reason);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Timber.w(t, "onFailure: %s", t.getMessage());
        // Closes the socket, then asks the activity to reconnect. The cast requires the current
        // activity to be a MainActivity.
        webSocket.close(FAILURE_CLOSURE_STATUS, null);
        ((MainActivity) MainActivity.getActivity()).reconnectWS();
    }

    /**
     * Returns true, allowing the notification, when the keyguard is locked, when the app is in the
     * background, or when a call is in progress or incoming.
     */
    private boolean appInBackOrNot() {
        // From the docs for inKeyguardRestrictedInputMode():
        // Returns true if in a locked keyguard state, whether or not
        // the keyguard is visible. This means that the user is not
        // able to access apps or user data.
        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (myKM.inKeyguardRestrictedInputMode()) {
            return true;
        }

        if (ElcomAccessApplication.isAppIsInBackground(context)) {
            return true;
        }

        CallState callState = CallManager.getInstance().getState();
        return callState.equals(CallState.CALL_IN_PROGRESS) || callState.equals(CallState.INCOMING_CALL);
    }
    /**
     * Without Ethernet it always returns true. With Ethernet, a nonzero "googlePlayService"
     * setting gives false. A nonzero "notification" setting gives true. Otherwise
     * "notif_until_time" decides: "0" means disabled; a millisecond timestamp disables
     * notifications until that moment. For example, a value one minute ahead gives false for that
     * minute. After it passes, "notification" is set to 1 and true is returned.
     */
    private boolean lanchNotif(){
        NetworkUtils netUtils = new NetworkUtils();
        if (netUtils.isEthernetConnected(this.context)){
            if (SettingsManager.getInstance().getSettingIntValue("googlePlayService") == 0) {
                if (SettingsManager.getInstance().getSettingIntValue("notification") == 0){
                    String notifTime = SettingsManager.getInstance().getSettingStringValue("notif_until_time");
                    if(notifTime.equals("0")){
                        Timber.d("Notification disable ");
                        return false;
                    }else{
                        long currentTime = System.currentTimeMillis();
                        // Long.valueOf throws NumberFormatException for non-numeric text. The
                        // comparison uses the wall clock, so a clock change shifts when
                        // notifications resume.
                        if (currentTime > Long.valueOf(notifTime)){
                            SettingsManager.getInstance().setSettingIntValue("notification",1);
                        }else{
                            Timber.d("Notification disable ");
                            return false;
                        }
                    }
                }
                return true;
            }else{
                return false;
            }
        }else{
            return true;
        }
    }
}
