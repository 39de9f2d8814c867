/*
 * Tests the local login against DoorStation servers that each test starts itself. The TJA serial
 * is opened as a TJA510 for most cases, and the ISS serial as an RTD113 for the ISS300 path.
 * Helpers build the intent Home would send, with a Gateway made from the station's address and
 * serial, and open LoginActivity. They then walk the two-step form (login, then password and
 * terms) once the station's status icon turns green. Tests check what a login stores, the slot
 * list and pairing, and the refusal, busy, version and cloud-account paths. An @After hook stops
 * every station and clears the SettingsManager singleton.
 */
package com.meltevik.elcomaccess.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meltevik.elcomaccess.core.GatewayDisplayType;
import com.meltevik.elcomaccess.core.db.GatewayDatabase;
import com.meltevik.elcomaccess.login.databinding.FragmentLocalLoginBinding;
import com.meltevik.elcomaccess.login.databinding.FragmentSelectDeviceBinding;
import com.meltevik.elcomaccess.login.fragment.LoginFragment;
import com.meltevik.elcomaccess.login.fragment.SelectDeviceFragment;
import com.meltevik.sweetdiscover.bo.Gateway;
import com.meltevik.sweetmyhager.Browser;
import com.meltevik.sweetmyhager.CloudAppTest;
import com.welvera.authentification.AuthentificationSecureStorage;
import com.welvera.authentification.Credential;
import com.welvera.mainview.ISS300MainActivity;
import com.welvera.mainview.MainActivity;
import com.welvera.settings.SettingsManager;

import org.junit.After;
import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.shadows.ShadowDialog;

import stubs.station.DoorStation;

/**
 * Login to a local station (steps, button rules, refusal, version and busy answers, cloud-account match), then the
 * choice of a free slot and the pairing, against the door station stand-in.
 */
public class LoginTest extends CloudAppTest {

    /**
     * Serial of the station opened as a TJA510; the tests read it back from the intent, the
     * credential and the server setting.
     */
    private static final String TJA = "21300042";
    /**
     * Serial of the station opened as an RTD113, which leads to ISS300MainActivity instead of the
     * slot choice.
     */
    private static final String ISS = "11300007";

    @After
    public void stopStations() throws Exception {
        // Stops every station started during the test, so the next test starts its own with a
        // fresh state.
        DoorStation.stopAll();
        // The settings singleton keeps the first test's preferences: the next test's app starts with its own.
        java.lang.reflect.Field settings = SettingsManager.class.getDeclaredField("instance");
        // setAccessible lets reflection write the field whatever its visibility; set(null, null)
        // needs no receiver because the field is static.
        settings.setAccessible(true);
        settings.set(null, null);
    }

    /** The login screen as Home opens it for a station it found (model, address, serial). */
    private static LoginActivity openLogin(DoorStation station, String model) {
        return launch(LoginActivity.class, loginIntent(station, model));
    }

    private static Intent loginIntent(DoorStation station, String model) {
        // The name joins model and serial, e.g. "TJA510-21300042" for the TJA station; the last
        // five constructor arguments are left null.
        Gateway gateway = new Gateway(model, model + "-" + station.serialNumber(), "Welvera", station.address(),
                station.serialNumber(), null, null, null, null, null);
        // Marks the gateway as live and displayed as local;
        // tooOldStationClosesTheLoginOpenedByHome adds ORIGINAL_CATEGORY_EXTRA on top of this
        // intent.
        Intent intent = new Intent(app(), LoginActivity.class)
                .putExtra("GATEWAY_EXTRA", gateway)
                .putExtra("GATEWAY_MODEL_EXTRA", gateway.getGatewayModel())
                .putExtra("GATEWAY_STATUS", Gateway.GatewayStatus.Live)
                .putExtra("GATEWAY_DISPLAY_TYPE", GatewayDisplayType.Local);
        return intent;
    }

    private static FragmentLocalLoginBinding view(LoginActivity login) {
        // The cast assumes the fragment in fragmentContainer is the LoginFragment; it fails if
        // another fragment is shown there.
        return ((LoginFragment) login.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)).getViewDatabinding();
    }

    /** Types the login, goes to the password step, types the password and accepts the terms. */
    private static FragmentLocalLoginBinding fillIn(LoginActivity login, String user, String password) throws Exception {
        FragmentLocalLoginBinding view = view(login);
        // Robolectric's drawable shadow records the resource a drawable was created from, so this
        // waits until the icon comes from ic_green.
        until("the station answers", 5000, () -> view.statusIcon.getDrawable() != null
                && org.robolectric.Shadows.shadowOf(view.statusIcon.getDrawable()).getCreatedFromResId()
                == com.meltevik.elcomaccess.home.R.drawable.ic_green);
        view.loginInputLayout.getEditText().setText(user);
        // run(200) gives the screen time to react to the typed text before the click.
        run(200);
        view.loginButton.performClick();
        until("the password step", 5000, () -> view.pwdContainer.getVisibility() == View.VISIBLE);
        view.passwordInputLayout.getEditText().setText(password);
        // Accepting the terms is needed as well; without it the button stays disabled, as
        // loginButtonNeedsLoginThenPasswordAndTerms shows.
        view.cgu.setChecked(true);
        run(200);
        return view;
    }

    /** Logs in to the TJA510 with its local account: returns the select-device intent. */
    private static Intent logInToTja(DoorStation station) throws Exception {
        LoginActivity login = openLogin(station, "TJA510");
        // On success the login starts SelectDeviceActivity, and started returns that intent for
        // the caller to check or launch.
        fillIn(login, "admin", "admin1234").loginButton.performClick();
        return started(SelectDeviceActivity.class);
    }

    @Test
    public void loginSavesStationAndCredentialThenAsksForASlot() throws Exception {
        DoorStation station = DoorStation.start(TJA);
        // A provisioning kept without a version does not stop the login from asking the station.
        SettingsManager.getInstance().setSettingStringValue("provisioning", "{\"name\":\"old\"}");
        Intent select = logInToTja(station);

        assertEquals(TJA, ((Gateway) select.getSerializableExtra("GATEWAY_EXTRA")).getDeviceSerialNumber());
        assertEquals("admin", select.getStringExtra("USER_LOGIN"));
        GatewayDatabase db = KoinJavaComponent.get(GatewayDatabase.class);
        // A direct query on the database table checks that exactly one gateway row was saved.
        try (android.database.Cursor rows = db.getOpenHelper().getReadableDatabase().query("SELECT serialNumber FROM gateway_table")) {
            assertEquals(1, rows.getCount());
        }
        SettingsManager settings = SettingsManager.getInstance();
        // A successful login stores the station's address in the server setting and sets autologin
        // to 1.
        assertTrue(settings.getSettingStringValue("server").contains(station.address()));
        assertEquals(1, settings.getSettingIntValue("autologin"));
        // The first stored credential is the one for this login, tied to the station serial.
        Credential credential = AuthentificationSecureStorage.getInstance().getCredentials().get(0);
        assertEquals(TJA, credential.getServerSN());
        assertEquals("admin", credential.getLogin());
    }

    @Test
    public void selectDeviceListsFreeSlotsPairsAndOpensMain() throws Exception {
        DoorStation station = DoorStation.start(TJA);
        Activity select = launch(SelectDeviceActivity.class, logInToTja(station));
        FragmentSelectDeviceBinding view = ((SelectDeviceFragment) ((SelectDeviceActivity) select)
                .getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)).getViewDatabinding();
        // texts joins the row texts with a newline after each, so the fresh station lists exactly
        // two free slots.
        until("the free slots", 5000, () -> texts(view.recyclerView).equals("Mobile 1\nMobile 2\n"));

        // getChildAt(1) is the second row, "Mobile 2", so the station must record slot 2 under
        // this phone's uuid.
        view.recyclerView.getChildAt(1).findViewById(R.id.itemCard).performClick();
        assertEquals(MainActivity.class.getName(), started(MainActivity.class).getComponent().getClassName());
        String uuid = SettingsManager.getInstance().getSettingStringValue("uuid");
        assertEquals(2, station.state().getAsJsonObject("pairings").getAsJsonObject(uuid).get("slot").getAsInt());
        assertTrue(SettingsManager.getInstance().getSettingStringValue("provisioning").contains("\"sipId\":32"));
    }

    @Test
    public void failedPairingShowsTheErrorOnTheSlot() throws Exception {
        DoorStation station = DoorStation.start(TJA);
        Activity select = launch(SelectDeviceActivity.class, logInToTja(station));
        RecyclerView list = select.findViewById(R.id.recyclerView);
        // Both rows must be shown before the other phone pairs, so slot 1 is still listed as free
        // when it is clicked.
        until("the free slots", 5000, () -> list.getChildCount() == 2);
        // Another phone takes the first slot meanwhile: the station refuses the pairing.
        assertTrue(station.pair("android-other", 1, "admin"));

        // The row is kept, because the error has to appear on this same row.
        View slot = list.getChildAt(0);
        slot.findViewById(R.id.itemCard).performClick();
        View error = slot.findViewById(R.id.errorSection);
        until("the pairing error", 5000, () -> error.getVisibility() == View.VISIBLE);
        assertEquals(app().getString(com.welvera.mainview.R.string.text_err_pb_pairing), texts(error).trim());
        // No activity may be started after a refused pairing.
        assertNull(nextStarted());
    }

    @Test
    public void loginButtonNeedsLoginThenPasswordAndTerms() throws Exception {
        LoginActivity login = openLogin(DoorStation.start(TJA), "TJA510");
        FragmentLocalLoginBinding view = view(login);
        // run(500) lets the screen settle before the button state is read.
        run(500);
        assertFalse(view.loginButton.isEnabled());
        view.loginInputLayout.getEditText().setText("admin");
        run(200);
        assertTrue(view.loginButton.isEnabled());
        view.loginButton.performClick();
        until("the password step", 5000, () -> view.pwdContainer.getVisibility() == View.VISIBLE);
        // Reaching the password step disables the button again until the password and the terms
        // are set.
        assertFalse(view.loginButton.isEnabled());
        view.passwordInputLayout.getEditText().setText("admin1234");
        run(200);
        assertFalse("terms not accepted", view.loginButton.isEnabled());
        view.cgu.setChecked(true);
        run(200);
        assertTrue(view.loginButton.isEnabled());
        // Clearing the password disables the button again even though the terms stay accepted.
        view.passwordInputLayout.getEditText().setText("");
        run(200);
        assertFalse(view.loginButton.isEnabled());
    }

    @Test
    public void refusedLoginShowsTheErrorAndStoresNothing() throws Exception {
        LoginActivity login = openLogin(DoorStation.start(TJA), "TJA510");
        FragmentLocalLoginBinding view = fillIn(login, "admin", "wrong");
        view.loginButton.performClick();
        // A wrong password puts its message on the password field, not on the login field.
        until("the error", 5000, () -> view.passwordInputLayout.getError() != null);
        assertEquals(app().getString(com.welvera.mainview.R.string.error_incorrect_password), view.passwordInputLayout.getError().toString());
        // No server setting is written after a refusal, and no next screen is started.
        assertFalse(SettingsManager.getInstance().exist("server"));
        assertNull(nextStarted());
    }

    @Test
    public void busyStationShowsTheBusyDialog() throws Exception {
        DoorStation station = DoorStation.start(TJA);
        // The station answers busy, so the login shows the busy dialog and the screen stays open.
        station.setBusy(true);
        LoginActivity login = openLogin(station, "TJA510");
        fillIn(login, "admin", "admin1234").loginButton.performClick();
        until("the busy dialog", 5000, () -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(app().getString(com.welvera.mainview.R.string.busy)));
        assertFalse(login.isFinishing());
    }

    @Test
    public void tooOldStationClosesTheLoginOpenedByHome() throws Exception {
        DoorStation station = DoorStation.start(TJA);
        // The station reports a software version that the app rejects; opened with
        // ORIGINAL_CATEGORY_EXTRA, the login screen finishes by itself.
        station.state().addProperty("softwareVersion", "1.4.2");
        LoginActivity login = launch(LoginActivity.class, loginIntent(station, "TJA510").putExtra("ORIGINAL_CATEGORY_EXTRA", "42"));
        until("the login closes", 5000, login::isFinishing);
    }

    @Test
    public void iss300PairsWithTheLoginAndOpensItsOwnMainScreen() throws Exception {
        DoorStation station = DoorStation.start(ISS);
        // The RTD113 model pairs during the login itself and skips the slot choice.
        LoginActivity login = openLogin(station, "RTD113");
        fillIn(login, "41", "iss-41-pass").loginButton.performClick();
        assertEquals(ISS300MainActivity.class.getName(), started(ISS300MainActivity.class).getComponent().getClassName());
        assertTrue(SettingsManager.getInstance().getSettingStringValue("provisioning").contains("\"name\":\"Flat 1\""));
        // The station's pairing record under this phone's uuid keeps the login that was typed.
        assertEquals("41", station.state().getAsJsonObject("pairings")
                .getAsJsonObject(SettingsManager.getInstance().getSettingStringValue("uuid")).get("login").getAsString());
    }

    @Test
    public void cloudAccountMustBeTheOneTypedAsLogin() throws Exception {
        startSession();
        DoorStation station = DoorStation.start(TJA);
        LoginActivity login = openLogin(station, "TJA510");
        FragmentLocalLoginBinding view = view(login);
        // run(1000) waits for the station to answer before the login is typed, as fillIn's wait on
        // the icon would.
        run(1000);
        view.loginInputLayout.getEditText().setText("alice@example.com");
        run(200);
        view.loginButton.performClick();
        // A cloud account of the station: the cloud sign-in opens, and another account signs in.
        assertEquals(Activity.RESULT_OK, Browser.follow(login, "bob@example.com", "bob-pass"));
        // Signing in with an account other than the one typed sets an error on the login field and
        // stores no server.
        until("the account error", 8000, () -> view.loginInputLayout.getError() != null);
        assertEquals(app().getString(com.welvera.mainview.R.string.servers_local_connection_myhager_error),
                view.loginInputLayout.getError().toString());
        assertFalse(SettingsManager.getInstance().exist("server"));

        // Again: the app offers to change the account; signed out, then in as the one typed, it logs in.
        view.loginButton.performClick();
        until("the change of account", 5000, () -> ShadowDialog.getLatestDialog() != null);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Activity.RESULT_OK, Browser.follow(login, null, null));
        assertEquals(Activity.RESULT_OK, Browser.follow(login, "alice@example.com", "alice-pass"));
        // With the matching account the login goes on to the slot choice, and the server setting
        // holds the station serial.
        Intent select = started(SelectDeviceActivity.class);
        assertEquals("alice@example.com", select.getStringExtra("USER_LOGIN"));
        assertTrue(SettingsManager.getInstance().getSettingStringValue("server").contains(TJA));
    }
}
