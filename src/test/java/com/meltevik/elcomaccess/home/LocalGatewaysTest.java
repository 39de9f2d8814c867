package com.meltevik.elcomaccess.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltevik.elcomaccess.core.db.GatewayDatabase;
import com.meltevik.elcomaccess.core.db.bo.GatewayEntity;
import com.meltevik.elcomaccess.home.databinding.FragmentAddServerBinding;
import com.meltevik.elcomaccess.home.databinding.FragmentVnextHomeBinding;
import com.meltevik.elcomaccess.home.fragment.AddServerFragment;
import com.meltevik.elcomaccess.login.LoginActivity;
import com.meltevik.elcomaccess.login.SelectDeviceActivity;
import com.meltevik.elcomaccess.login.databinding.FragmentLocalLoginBinding;
import com.meltevik.elcomaccess.login.fragment.LoginFragment;
import com.meltevik.sweetdiscover.bo.Gateway;
import com.meltevik.sweetmyhager.CloudAppTest;
import com.welvera.settings.SettingsManager;

import org.junit.After;
import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import stubs.cloud.CloudServer;
import stubs.host.PackageMonitorShadow;
import stubs.station.DoorStation;

/**
 * The local stations on Home (found on the network and saved), their status, delete mode, refresh and the menu;
 * the full list of Gateways; Add server with its probe; each opening the login, against the door station stand-in.
 */
@Config(qualifiers = "w560dp-h900dp", shadows = PackageMonitorShadow.class)
public class LocalGatewaysTest extends CloudAppTest {

    /** A saved station that no longer answers: nothing listens at its address, its remote host is unknown. */
    private static final Gateway GONE = new Gateway("TJA510", "TJA510-21300099", "Welvera", "127.0.0.4:9", "21300099",
            null, null, null, null, null);

    @After
    public void resetSettings() throws Exception {
        java.lang.reflect.Field settings = SettingsManager.class.getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, null);
    }

    private static GatewayDatabase db() {
        return KoinJavaComponent.get(GatewayDatabase.class);
    }

    private static void save(Gateway gateway) throws Exception {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> db().gatewayDao().insert(new GatewayEntity(gateway.getDeviceSerialNumber(), gateway), done));
    }

    private static int savedCount() {
        try (android.database.Cursor rows = db().getOpenHelper().getReadableDatabase().query("SELECT serialNumber FROM gateway_table")) {
            return rows.getCount();
        }
    }

    private static HomeActivity home() {
        return launch(HomeActivity.class, new Intent(app(), HomeActivity.class));
    }

    private static int statusIcon(RecyclerView list, int position) {
        ImageView icon = list.getChildAt(position).findViewById(R.id.gatewayStatusIcon);
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeListsFoundAndSavedStationsWithStatusAndOpensLogin() throws Exception {
        save(GONE);
        DoorStation.start("21300042");
        DoorStation iss = DoorStation.start("11300007");
        HomeActivity home = home();
        RecyclerView list = homeView(home).localServerRecyclerView;
        until("the stations", 8000, () -> list.getChildCount() == 3);
        assertEquals("TJA510-21300042\nEntrance RTD113\nTJA510-21300099\n", texts(list));
        until("the status", 8000, () -> statusIcon(list, 0) == R.drawable.ic_green
                && statusIcon(list, 1) == R.drawable.ic_green && statusIcon(list, 2) == R.drawable.ic_red);
        assertTrue(shadowOf(home).getOptionsMenu().findItem(R.id.share_logs).isVisible());
        assertFalse(shadowOf(home).getOptionsMenu().findItem(R.id.logout).isVisible());
        nextStarted();
        shadowOf(home).clickMenuItem(R.id.share_logs);
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/Elcom_logs.txt"));

        // A station that does not answer shows the error instead of the login.
        list.getChildAt(2).findViewById(R.id.itemCard).performClick();
        until("the status error", 3000, () -> homeView(home).gatewayStatusError.getVisibility() == View.VISIBLE);
        list.getChildAt(0).findViewById(R.id.itemCard).performClick();
        Intent login = started(LoginActivity.class);
        assertEquals("21300042", ((Gateway) login.getSerializableExtra("GATEWAY_EXTRA")).getDeviceSerialNumber());
        assertEquals(Gateway.GatewayStatus.Live, login.getSerializableExtra("GATEWAY_STATUS"));

        // Refresh scans again: the station switched off is gone, the saved one stays.
        iss.stop();
        shadowOf(home).clickMenuItem(R.id.refresh);
        until("the new scan", 8000, () -> "TJA510-21300042\nTJA510-21300099\n".equals(texts(list)));
    }

    @Test
    public void deleteModeForgetsOnlySavedStations() throws Exception {
        save(GONE);
        DoorStation.start("11300007");
        HomeActivity home = home();
        FragmentVnextHomeBinding view = homeView(home);
        until("the stations", 8000, () -> view.localServerRecyclerView.getChildCount() == 2);
        view.deleteServerButton.performClick();
        run(300);
        View found = view.localServerRecyclerView.getChildAt(0);
        View saved = view.localServerRecyclerView.getChildAt(1);
        assertEquals(View.GONE, found.findViewById(R.id.deleteServerButton).getVisibility());
        assertEquals(View.VISIBLE, saved.findViewById(R.id.deleteServerButton).getVisibility());
        saved.findViewById(R.id.deleteServerButton).performClick();
        until("the deletion", 3000, () -> view.localServerRecyclerView.getChildCount() == 1 && savedCount() == 0);
        assertEquals("Entrance RTD113\n", texts(view.localServerRecyclerView));
    }

    @Test
    public void gatewaysListsTheLocalStationsDeletesAndSelects() throws Exception {
        save(GONE);
        DoorStation.start("21300042");
        HomeActivity home = home();
        FragmentVnextHomeBinding view = homeView(home);
        until("the stations", 8000, () -> view.localServerRecyclerView.getChildCount() == 2);
        view.localServerButton.performClick();
        GatewaysActivity gateways = launch(GatewaysActivity.class, started(GatewaysActivity.class));
        RecyclerView list = gateways.findViewById(R.id.recyclerView);
        assertEquals("Local door stations", gateways.getTitle().toString());
        until("the list", 5000, () -> list.getChildCount() == 2 && statusIcon(list, 1) == R.drawable.ic_red);

        shadowOf(gateways).clickMenuItem(0);
        run(300);
        list.getChildAt(1).findViewById(R.id.deleteServerButton).performClick();
        until("the deletion", 3000, () -> list.getChildCount() == 1 && savedCount() == 0);
        list.getChildAt(0).findViewById(R.id.itemCard).performClick();
        Intent login = started(LoginActivity.class);
        assertEquals("21300042", ((Gateway) login.getSerializableExtra("GATEWAY_EXTRA")).getDeviceSerialNumber());
    }

    @Test
    public void addServerProbesTheTypedAddressThenLogsInThere() throws Exception {
        DoorStation.start("11300007");
        HomeActivity home = home();
        FragmentVnextHomeBinding homeView = homeView(home);
        until("the station", 8000, () -> homeView.localServerRecyclerView.getChildCount() == 1);
        // The login of a found station was opened before (its extras must not follow).
        homeView.localServerRecyclerView.getChildAt(0).findViewById(R.id.itemCard).performClick();
        started(LoginActivity.class);
        homeView.addNewLocalServerButton.performClick();
        Activity add = launch(AddServerActivity.class, started(AddServerActivity.class));
        FragmentAddServerBinding view = ((AddServerFragment) ((AddServerActivity) add).getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer)).getViewDatabinding();
        assertFalse("nothing typed", view.addServer.isEnabled());

        // Nothing answers at the address typed: the error shows.
        view.identifierEditText.getEditText().setText("127.0.0.4");
        run(200);
        view.addServer.performClick();
        until("the error", 8000, () -> view.identifierEditText.getError() != null);
        assertEquals(app().getString(com.welvera.mainview.R.string.servers_local_connection_manuel_error),
                view.identifierEditText.getError().toString());

        DoorStation station = DoorStation.start("21300042", "127.0.0.4", 80);
        view.addServer.performClick();
        Intent loginIntent = started(LoginActivity.class);
        assertEquals("127.0.0.4", loginIntent.getStringExtra("GATEWAY_IDENTIFIER_EXTRA"));
        assertNull(loginIntent.getSerializableExtra("GATEWAY_EXTRA"));

        LoginActivity login = launch(LoginActivity.class, loginIntent);
        FragmentLocalLoginBinding form = ((LoginFragment) login.getSupportFragmentManager()
                .findFragmentById(com.meltevik.elcomaccess.login.R.id.fragmentContainer)).getViewDatabinding();
        assertEquals("127.0.0.4", form.serverName.getText().toString());
        run(1000);
        form.loginInputLayout.getEditText().setText("admin");
        run(200);
        form.loginButton.performClick();
        until("the password step", 5000, () -> form.pwdContainer.getVisibility() == View.VISIBLE);
        form.passwordInputLayout.getEditText().setText("admin1234");
        form.cgu.setChecked(true);
        run(200);
        form.loginButton.performClick();
        Intent select = started(SelectDeviceActivity.class);
        assertEquals(station.serialNumber(), ((Gateway) select.getSerializableExtra("GATEWAY_EXTRA")).getDeviceSerialNumber());
        until("the saved station", 3000, () -> savedCount() == 1);
    }

    @Test
    public void addServerWithARefusedStationShowsTheBadVersionMessage() throws Exception {
        DoorStation.start("21300042", "127.0.0.4", 80).state().addProperty("softwareVersion", "1.4.2");
        LoginActivity login = launch(LoginActivity.class, addServer("127.0.0.4"));
        String refused = app().getString(com.welvera.mainview.R.string.bad_version);
        until("the bad-version message", 5000, () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(refused));
        assertFalse(login.isFinishing());
    }

    @Test
    public void addServerFindsAStationByItsSerialNumberThroughRemoteAccess() throws Exception {
        CloudServer.start();
        DoorStation.start("21300042");
        Intent login = addServer("21300042");
        assertEquals("21300042", login.getStringExtra("GATEWAY_IDENTIFIER_EXTRA"));
        assertEquals(Gateway.GatewayModels.TJA510, login.getSerializableExtra("GATEWAY_MODEL_EXTRA"));
    }

    /** Add server opened, the identifier typed and sent: the login it opens. */
    private static Intent addServer(String identifier) throws Exception {
        AddServerActivity add = launch(AddServerActivity.class, new Intent(app(), AddServerActivity.class));
        FragmentAddServerBinding view = ((AddServerFragment) add.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer)).getViewDatabinding();
        view.identifierEditText.getEditText().setText(identifier);
        run(200);
        view.addServer.performClick();
        return started(LoginActivity.class);
    }
}
