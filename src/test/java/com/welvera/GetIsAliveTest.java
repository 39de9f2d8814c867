/*
 * Checks GetIsAlive against a running station. Each probe stores the server as JSON in the
 * settings, starts GetIsAlive and waits until its callback records either a positive answer or a
 * failure. A positive answer also records the remoteaccess setting, which tells the local path
 * from the remote one. A serial number the station doesn't have, or a stopped station, gives
 * failure.
 */
package com.welvera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.welvera.settings.SettingsManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicReference;

import stubs.StandIns;
import stubs.cloud.CloudServer;
import stubs.station.DoorStation;
import testsupport.AppTest;

/** Is the stored station there: locally on wifi, else through its remote access (the cloud's relay). */
public class GetIsAliveTest extends AppTest {

    @After
    public void stopStandIns() {
        StandIns.stopAll();
    }

    /**
     * Returns the callback's outcome as text. The positive text carries the remoteaccess value
     * GetIsAlive left, "true" for the remote path and "false" for the local one.
     */
    private static String isAlive(Server server) throws InterruptedException {
        SettingsManager.getInstance().setSettingStringValue("server", new Gson().toJson(server));
        AtomicReference<String> result = new AtomicReference<>();
        new GetIsAlive(app(), new ICallbackIsAlive() {
            public void onPositiveReponse() {
                result.set("alive, remoteaccess=" + SettingsManager.getInstance().getSettingStringValue("remoteaccess"));
            }

            public void onFailure() {
                result.set("failure");
            }
        });
        until("isalive", 20000, () -> result.get() != null);
        return result.get();
    }

    @Test
    public void findsTheStationLocallyOnWifiElseRemotely() throws Exception {
        CloudServer.start();
        DoorStation station = DoorStation.start("21300042");
        // The station's provisioning is stored in the settings before the first probe, as the app
        // holds it after provisioning.
        SettingsManager.getInstance().setSettingStringValue("provisioning", station.state().get("provisioning").toString());
        Server server = new Server("Front entrance", station.address(), "21300042", Server.TYPE_TJA510);

        // Robolectric's network is mobile data: the first probe goes to the station's remote access.
        assertEquals("alive, remoteaccess=true", isAlive(server));

        // Marks wifi as connected, so the next probe takes the local path and leaves remoteaccess
        // false.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        assertEquals("alive, remoteaccess=false", isAlive(server));
        // The same address with another serial number: the station's answer doesn't match the
        // stored server, so the probe fails.
        assertEquals("failure", isAlive(new Server("Other", station.address(), "21300099", Server.TYPE_TJA510)));

        // With the station stopped, neither path answers.
        station.stop();
        assertEquals("failure", isAlive(server));
    }
}
