package com.welvera.mainview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.welvera.AbstractICallbackProvisioning;
import com.welvera.GetProvisioning;
import com.welvera.Server;
import com.welvera.authentification.AuthentificationSecureStorage;
import com.welvera.authentification.Credential;
import com.welvera.permissions.PermissionsManager;
import com.welvera.settings.SettingsManager;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.sip.SipUserAgent;
import stubs.station.DoorStation;
import testsupport.AppTest;

/**
 * The ISS300/RTD113 main screen as the program reaches it: the stand-in station "11300007" (its door unit
 * and, added here, a camera), the state the login screens leave, then the launcher's autologin. Host settings,
 * as a device has them: wifi connected, the app's process in the foreground, playable ringtones; the SIP service
 * is bound for real (the runs' robolectric.bindRealServices).
 */
public abstract class ISS300Screen extends AppTest {

    protected static final String SERIAL = "11300007";
    protected final SipUserAgent agent = SipUserAgent.getInstance();
    protected DoorStation station;
    protected ActivityController<ISS300MainActivity> controller;
    protected ISS300MainActivity activity;

    /** The user leaves the screen (the app goes to the background), so no receiver outlives the test. */
    @After
    public void leave() {
        foreground(false);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        DoorStation.stopAll();
    }

    /** Whether the host runs the app's process in the foreground (Robolectric lists no process). */
    protected static void foreground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app().getPackageName(),
                Process.myPid(), new String[]{app().getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(app().getSystemService(ActivityManager.class)).setProcesses(foreground ? List.of(process) : List.of());
    }

    /** Logged in as "41", paired, provisioned, remember me on: as LoginFragmentViewModel leaves it. */
    protected void loggedIn() throws Exception {
        station = DoorStation.start(SERIAL);
        station.state().getAsJsonObject("provisioning").getAsJsonArray("calledElements").add(JsonParser.parseString(
                "{id:2,name:'Garden camera',order:1,outdoorAudioVideo:1,category:'video-unit',type:'CAMERA',"
                        + "camMjpg:'/mjpg/garden.mjpg',camUser:'cam',camPass:'cam-pass'}"));
        Server server = new Server("Entrance RTD113", station.address(), SERIAL, Server.TYPE_RTD113);
        SettingsManager settings = SettingsManager.getInstance();
        settings.remove("provisioning");
        settings.setSettingStringValue("server", new Gson().toJson(server));
        settings.setSettingStringValue("remoteaccess", "false");
        Credential credential = new Credential();
        credential.setServerSN(SERIAL);
        credential.setLogin("41");
        credential.setPassword("iss-41-pass");
        AuthentificationSecureStorage.getInstance().addCredential(credential);
        station.pair(settings.getSettingStringValue("uuid"), 41, "41");
        AtomicInteger code = new AtomicInteger();
        new GetProvisioning(app(), server, "41", "iss-41-pass", new AbstractICallbackProvisioning() {
            @Override
            public void onSuccess(int status) {
                code.set(status);
            }
        });
        until("provisioning", 5000, () -> code.get() != 0);
        assertEquals(200, code.get());
        settings.setSettingIntValue("autologin", 1);
        settings.setSettingBooleanValue("rgpdAccepted", true);
        shadowOf(app().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        foreground(true);
    }

    /** From the launcher through the splash's autologin to the screen it opens, SIP registered. */
    protected ISS300MainActivity start() throws Exception {
        loggedIn();
        shadowOf(app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.POST_NOTIFICATIONS, android.Manifest.permission.BLUETOOTH_CONNECT);
        SplashscreenActivity splash = launch(SplashscreenActivity.class, new Intent());
        Intent permissions = shadowOf(splash).getNextStartedActivityForResult().intent;
        android.app.Activity manager = launch(PermissionsManager.class, permissions);
        shadowOf(splash).receiveResult(permissions, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        Intent[] main = new Intent[1];
        until("the main screen", 10000, () -> (main[0] = nextStarted()) != null
                && main[0].getComponent().getClassName().equals(ISS300MainActivity.class.getName()));
        // host: the ringtones (res/raw) are playable media for Robolectric's MediaPlayer
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        controller = Robolectric.buildActivity(ISS300MainActivity.class, main[0]).setup();
        activity = controller.get();
        until("SIP registered", 5000, agent::isRegistered);
        until("the route found", 5000, () -> activity.findViewById(R.id.loader_view).getVisibility() == View.GONE);
        shadowOf(app()).clearStartedServices();
        return activity;
    }
}
