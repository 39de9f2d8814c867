/*
 * Checks whether Wi-Fi or Ethernet is connected through ConnectivityManager, and re-announces the
 * current connection mode to local listeners. reconnectWithGoodWay asks GetIsAlive for a check. On
 * a positive reply it broadcasts NETWORK_EVENT with "remote" when the remoteaccess setting is
 * "true" and "local" otherwise, using NetworkListener's action and extra key. A failure sends
 * nothing.
 */
package com.welvera.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvera.GetIsAlive;
import com.welvera.ICallbackIsAlive;
import com.welvera.settings.SettingsManager;

import timber.log.Timber;

public class NetworkUtils {
    /**
     * Returns false for a null context, a missing ConnectivityManager or no Wi-Fi NetworkInfo, and
     * otherwise that info's isConnected value.
     */
    public boolean isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo == null) return false;
                return wifiInfo.isConnected();
            }
        }

        return false;
    }

    /**
     * Same checks as isWifiConnected but for TYPE_ETHERNET. The local named wifiInfo holds the
     * Ethernet info.
     */
    public boolean isEthernetConnected(Context context) {
        if (context != null) {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
                if (wifiInfo == null) return false;
                return wifiInfo.isConnected();
            }
        }

        return false;
    }


     public void reconnectWithGoodWay(final Context context){
        new GetIsAlive(context, new ICallbackIsAlive() {
            @Override
            public void onPositiveReponse() {
                // Any value other than exactly "true", null included, is announced as "local".
                if ("true".equals(SettingsManager.getInstance().getSettingStringValue("remoteaccess"))) {
                     Intent event = new Intent(NetworkListener.NETWORK_EVENT);
                         event.putExtra(NetworkListener.NETWORK_STATE, "remote");
                         Timber.d("NETWORK_STATE 'remote'");
                         // The null check guards only the send, so the event is still built and
                         // logged.
                         if(context!=null)
                             LocalBroadcastManager.getInstance(context).sendBroadcast(event);

                } else {
                     Intent event = new Intent(NetworkListener.NETWORK_EVENT);
                        event.putExtra(NetworkListener.NETWORK_STATE, "local");
                    Timber.d("NETWORK_STATE 'local'");
                    if(context!=null)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(event);



                }

            }

            // A failure is ignored, which leaves listeners with the last state announced to them.
            @Override
            public void onFailure() {
            }
        });


    }
}
