package com.welvera.mainview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltevik.elcomaccess.core.provider.PreferencesProvider;
import com.meltevik.elcomaccess.notification.NotificationDisabledActivity;
import com.meltevik.sweetdiscover.ws.GatewayWebServiceCaller;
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
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import stubs.sip.SipUserAgent;
import stubs.station.DoorStation;
import testsupport.AppTest;

/**
 * Tests of the main screen of a TJA510 station (the stand-in "21300042"), reached as the app reaches it: a phone
 * logged in and paired earlier, with "remember me" on, is started from the launcher and logs in by itself.
 * Host settings: the SIP service is bound for real (Robolectric's robolectric.bindRealServices: it creates
 * SipServiceBaresipImpl and hands the app the binder its onBind returns, as Android does; registering a binder with
 * setComponentNameAndServiceForBindService would skip onBind, which starts the SIP engine with the provisioned id).
 */
public abstract class LoggedInMainScreen extends AppTest {
    static {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    protected static final String SERIAL = "21300042";
    protected DoorStation station;
    private final Deque<ActivityController<?>> screens = new ArrayDeque<>();

    @After
    public void closeScreensAndStation() {
        SipUserAgent.getInstance().remoteHangUp(null); // a call left ringing keeps the websocket open
        shadowOf(Looper.getMainLooper()).idle();
        while (!screens.isEmpty()) {
            screens.pop().pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        DoorStation.stopAll();
    }

    /**
     * The state the login screens leave (LoginFragmentViewModel.onLoggedIn, then the device selection): the
     * station's credentials kept for the new API, the server and the secure credential stored, the phone paired
     * to slot 1 (SIP id 31) and provisioned by GetProvisioning; then "remember me" on and the terms accepted.
     */
    protected void logIn() throws Exception {
        app();
        station = DoorStation.start(SERIAL);
        String url = "http://" + station.address();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> {
            try {
                return GatewayWebServiceCaller.INSTANCE.getManifest(url, "admin", "admin1234",
                        GatewayWebServiceCaller.GatewayWebServiceType.TJA, c);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        PreferencesProvider.INSTANCE.setShouldLogWithNewAPI();
        Server server = new Server("Front entrance", station.address(), SERIAL, Server.TYPE_TJA510);
        SettingsManager settings = SettingsManager.getInstance();
        settings.setSettingStringValue("server", new Gson().toJson(server));
        settings.setSettingStringValue("remoteaccess", "false");
        settings.remove("provisioning"); // the settings outlive a test inside one class: start as a new phone
        settings.remove("nb_notification");
        settings.remove("list_notification");
        Credential credential = new Credential();
        credential.setServerSN(SERIAL);
        credential.setLogin("admin");
        credential.setPassword("admin1234");
        AuthentificationSecureStorage.getInstance().addCredential(credential);
        station.pair(settings.getSettingStringValue("uuid"), 1, "admin");
        AtomicInteger code = new AtomicInteger();
        new GetProvisioning(app(), server, "admin", "admin1234", false, new AbstractICallbackProvisioning() {
            @Override
            public void onSuccess(int status) {
                code.set(status);
            }
        });
        until("the provisioning", 5000, () -> code.get() != 0);
        assertEquals(200, code.get());
        settings.setSettingIntValue("autologin", 1);
        settings.setSettingBooleanValue("rgpdAccepted", true);
    }

    /** Launches the app from its launcher activity, grants what it asks and returns the screen it goes to. */
    protected Intent fromTheLauncher() throws Exception {
        shadowOf(app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.POST_NOTIFICATIONS, android.Manifest.permission.BLUETOOTH_CONNECT);
        SplashscreenActivity splash = start(SplashscreenActivity.class, new Intent());
        Intent permissions = shadowOf(splash).getNextStartedActivityForResult().intent;
        Activity manager = start(PermissionsManager.class, permissions);
        shadowOf(splash).receiveResult(permissions, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        Intent[] next = new Intent[1];
        // the screen the splash goes to, not the notification-disabled screen it may start on top
        until("the next screen", 10000, () -> (next[0] = nextStarted()) != null
                && !PermissionsManager.class.getName().equals(next[0].getComponent().getClassName())
                && !NotificationDisabledActivity.class.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /** Logged in, launched, autologged in to the main screen, its SIP engine registered and its loader gone. */
    protected MainActivity mainScreen() throws Exception {
        logIn();
        Intent next = fromTheLauncher();
        // host: the ringtone (res/raw, chosen by the splash screen) is playable media for Robolectric's MediaPlayer
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse("android.resource://"
                + app().getPackageName() + "/raw/" + SettingsManager.getInstance().getSettingStringValue("sound"))),
                new ShadowMediaPlayer.MediaInfo());
        MainActivity main = start(MainActivity.class, next);
        until("the SIP registration", 5000, () -> SipUserAgent.getInstance().isRegistered());
        run(2500);
        return main;
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.push(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
