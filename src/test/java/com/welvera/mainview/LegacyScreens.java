package com.welvera.mainview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvera.Server;
import com.welvera.settings.SettingsManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayDeque;
import java.util.Deque;

import stubs.station.DoorStation;
import testsupport.AppTest;

/**
 * The older chain of screens (switch screen, select server, add server, login, select device), each started by its
 * intent. The UPnP service is bound for real (the run's robolectric.bindRealServices) to the Cling stand-in. A station
 * found by UPnP runs on 127.0.0.12:80: these screens keep only the host of its descriptor and call port 80. The app
 * starts after AppTest installed the keystore stand-in.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class LegacyScreens extends AppTest {
    static final String TJA = "21300042";
    static final String ISS = "11300007";
    static final String HOST = "127.0.0.12";
    private final Deque<ActivityController<?>> screens = new ArrayDeque<>();

    @Before
    public void freshSettings() {
        app(); // starts the (lazy) app
        SettingsManager settings = SettingsManager.getInstance(); // the settings outlive a test inside one class
        for (String key : new String[]{"provisioning", "server", "accept_gcu"}) settings.remove(key);
        settings.setSettingStringValue("remoteaccess", "false");
        settings.setSettingStringValue("automatic_addserver", "");
    }

    @After
    public void closeScreens() {
        while (!screens.isEmpty()) screens.pop().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        DoorStation.stopAll();
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.push(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The next screen the app starts of this class (others started meanwhile are passed over). */
    protected static Intent started(Class<?> cls, long timeoutMillis) throws InterruptedException {
        Intent[] next = new Intent[1];
        until(cls.getSimpleName(), timeoutMillis, () -> (next[0] = nextStarted()) != null
                && cls.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    protected static Intent serverIntent(Class<?> cls, DoorStation station, String type) {
        Server server = new Server("Station " + station.serialNumber(), station.address(), "", type);
        return new Intent(app(), cls).putExtra("server", new Gson().toJson(server));
    }

    protected static Server server(Intent intent) {
        return new Gson().fromJson(intent.getStringExtra("server"), Server.class);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
