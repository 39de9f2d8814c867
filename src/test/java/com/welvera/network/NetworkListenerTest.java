package com.welvera.network;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welvera.mainview.LoggedInMainScreen;
import com.welvera.mainview.MainActivity;
import com.welvera.settings.SettingsManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.StandIns;
import stubs.cloud.CloudServer;
import stubs.sip.SipUserAgent;

@LazyApplication(LazyApplication.LazyLoad.ON)
public class NetworkListenerTest extends LoggedInMainScreen {

    @After
    public void stopCloud() {
        StandIns.stopAll();
    }

    private static void network(int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app().getSystemService(ConnectivityManager.class)).setNetworkInfo(type, info);
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
    }

    private static String sip() {
        SipUserAgent a = SipUserAgent.getInstance();
        return a.isRegistered() + " " + a.getAccount() + " " + a.getTransport() + " " + a.getRegistrar() + " remote=" + a.isRemote()
                + " remoteaccess=" + SettingsManager.getInstance().getSettingStringValue("remoteaccess");
    }

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; timber.log.Timber.plant(new timber.log.Timber.DebugTree());
        CloudServer.start();
        network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = mainScreen();
        System.out.println("XXAFTER START: " + sip());
        network(ConnectivityManager.TYPE_MOBILE);
        run(3000);
        System.out.println("XXAFTER MOBILE: " + sip());
        network(ConnectivityManager.TYPE_WIFI);
        run(4000);
        System.out.println("XXAFTER WIFI: " + sip());
    }
}
