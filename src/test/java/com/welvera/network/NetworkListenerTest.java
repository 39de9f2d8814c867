/*
 * Tests of how the app picks its route to the station as the active network changes. network()
 * sets the ConnectivityManager shadow's network and builds the CONNECTIVITY_ACTION intent. It
 * either broadcasts that intent or returns it for a NetworkListener the test calls directly. sip()
 * puts the agent's transport, registrar and account in one string, so the route can be compared in
 * a single assertion. The tests follow that string, the remoteaccess setting, the station's event
 * sockets and the NETWORK_EVENT local broadcasts.
 */
package com.welvera.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.welvera.Server;
import com.welvera.mainview.LoggedInMainScreen;
import com.welvera.settings.SettingsManager;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.cloud.CloudServer;
import stubs.sip.SipUserAgent;

/**
 * The route to the station (local address or remote access through the cloud's relay) follows the phone's
 * network: the system's CONNECTIVITY_ACTION broadcast reaches the NetworkListener the main screen registers.
 * The cloud (its relay) runs until the JVM ends.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NetworkListenerTest extends LoggedInMainScreen {

    /** The phone is now on this network; the system tells the app when send is true. */
    private static Intent network(int type, boolean send) {
        // The network is marked connected and available, and set both per type and as the active
        // network, so either lookup sees it.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(app().getSystemService(ConnectivityManager.class)).setNetworkInfo(type, info);
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
        // When send is false the caller delivers the returned intent itself.
        if (send) app().sendBroadcast(change);
        return change;
    }

    private static String sip() {
        SipUserAgent agent = SipUserAgent.getInstance();
        return agent.getTransport() + " " + agent.getRegistrar() + " as " + agent.getAccount();
    }

    @Test
    public void mobileDataSwitchesSipAndEventsToTheRemoteAccess() throws Exception {
        CloudServer.start();
        // Wifi is made active without a broadcast before the main screen opens, so the first route
        // is local: UDP to the station's address, account 31.
        network(ConnectivityManager.TYPE_WIFI, false);
        mainScreen();
        assertEquals("udp " + station.address() + " as 31", sip());

        network(ConnectivityManager.TYPE_MOBILE, true);
        // Mobile data moves SIP to TCP on port 5061 at the remote registrar, with the same
        // account.
        until("the remote SIP account", 5000, () -> sip().equals("tcp 21300042.tja510.com:5061 as 31"));
        assertEquals("true", SettingsManager.getInstance().getSettingStringValue("remoteaccess"));

        station.dropConnections(); // the local connection is gone with the wifi
        // Each wait counts event sockets at the station: one after the reconnect, zero while the
        // cloud is stopped, and one again after it restarts.
        until("the events back", 5000, () -> station.eventSockets() == 1);
        CloudServer.stopRunning();
        until("the relay closed", 5000, () -> station.eventSockets() == 0); // they came through the relay
        CloudServer.start();
        until("the events back", 5000, () -> station.eventSockets() == 1);
    }

    @Test
    public void localRouteIsPreferredOverTheRemoteOne() throws Exception {
        CloudServer.start();
        logIn();
        // Collects each NETWORK_STATE value in the order the local broadcasts arrive.
        List<String> states = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getStringExtra(NetworkListener.NETWORK_STATE));
            }
        }, new IntentFilter(NetworkListener.NETWORK_EVENT));
        Intent wifi = network(ConnectivityManager.TYPE_WIFI, false);
        SettingsManager settings = SettingsManager.getInstance();
        // The stored server is kept so it can be restored after being pointed at an address that
        // does not answer.
        String home = settings.getSettingStringValue("server");

        // another wifi, where the station's local address does not answer: remote
        settings.setSettingStringValue("server", new Gson().toJson(new Server("Front entrance", "127.0.0.1:9", SERIAL, Server.TYPE_TJA510)));
        new NetworkListener().onReceive(app(), wifi);
        // Each wifi change yields two events, "change" and then the chosen route. Two entries mean
        // the first decision is in, and four mean the second.
        until("the remote route", 5000, () -> states.size() == 2);
        assertEquals("[change, remote]", states.toString());
        assertEquals("true", settings.getSettingStringValue("remoteaccess"));

        // at home both answer: local
        settings.setSettingStringValue("server", home);
        new NetworkListener().onReceive(app(), wifi);
        until("the local route", 5000, () -> states.size() == 4);
        assertEquals("[change, remote, change, local]", states.toString());
        assertEquals("false", settings.getSettingStringValue("remoteaccess"));

        new NetworkListener().onReceive(app(), network(ConnectivityManager.TYPE_MOBILE, false)); // mobile data: remote, no probe
        run(200);
        // Mobile data adds "change" and "remote" without waiting on the station, so 200 ms is
        // enough before checking all six entries.
        assertEquals("[change, remote, change, local, change, remote]", states.toString());
        assertEquals("true", settings.getSettingStringValue("remoteaccess"));
    }
}
