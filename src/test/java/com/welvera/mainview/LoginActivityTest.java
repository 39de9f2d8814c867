/*
 * Drives the login screen against a door station started by DoorStation, each test building a
 * fresh LoginActivity through the login helper, which fills the username, password and terms box
 * and clicks sign in. The LegacyScreens base removes the provisioning, server and accept_gcu
 * settings before each test, and afterwards destroys the started screens and stops the stations,
 * so the stored settings read here come only from the current test. Refusals are read from the
 * widgets of the returned screen, while successes are read from the next intent the app starts and
 * from what it stored.
 */
package com.welvera.mainview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.welvera.Server;
import com.welvera.authentification.AuthentificationSecureStorage;
import com.welvera.authentification.Credential;
import com.welvera.settings.SettingsManager;

import org.junit.Test;

import stubs.station.DoorStation;

/** The login screen: its checks, the sign-in, the ISS300 pairing and provisioning, and where it goes next. */
public class LoginActivityTest extends LegacyScreens {

    private LoginActivity login(DoorStation station, String type, String user, String password, boolean terms) {
        LoginActivity screen = start(LoginActivity.class, serverIntent(LoginActivity.class, station, type));
        ((EditText) screen.findViewById(R.id.username)).setText(user);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        ((CheckBox) screen.findViewById(R.id.checkGCU)).setChecked(terms);
        // The click comes after the fields are set, so the screen's checks read these values. Any
        // reply from the station arrives later, which is why callers poll with until.
        screen.findViewById(R.id.lnr_sign_in_button).performClick();
        return screen;
    }

    @Test
    public void refusedWithUntickedTermsAnEmptyFieldOrAWrongPassword() throws Exception {
        DoorStation station = DoorStation.start(TJA);
        // With the terms unticked, the check box tint turns colorAccent and the progress view
        // stays GONE, so the refusal happens before any request is sent.
        LoginActivity screen = login(station, Server.TYPE_TJA510, "admin", "admin1234", false);
        CheckBox terms = screen.findViewById(R.id.checkGCU);
        assertEquals(screen.getColor(R.color.colorAccent), terms.getButtonTintList().getDefaultColor());
        assertEquals(View.GONE, screen.findViewById(R.id.login_progress).getVisibility());

        // Both fields are empty: each EditText gets the required-field error, and again no
        // progress shows.
        screen = login(station, Server.TYPE_TJA510, "", "", true);
        assertEquals("This field is required", ((EditText) screen.findViewById(R.id.username)).getError().toString());
        assertEquals("This field is required", ((EditText) screen.findViewById(R.id.password)).getError().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.login_progress).getVisibility());

        screen = login(station, Server.TYPE_TJA510, "admin", "wrong", true);
        EditText wrong = screen.findViewById(R.id.password);
        // A wrong password is refused by the station, so the error appears only after its reply,
        // within 5000 ms.
        until("the refusal", 5000, () -> wrong.getError() != null);
        assertEquals("Incorrect username or password", wrong.getError().toString());
        // Pending work gets 300 ms to run before the check that no next screen was started after
        // the refusal.
        run(300);
        assertNull(nextStarted());
    }

    @Test
    public void aNewPhoneSignedInToATja510GoesToSelectDevice() throws Exception {
        DoorStation station = DoorStation.start(TJA);
        login(station, Server.TYPE_TJA510, "admin", "admin1234", true);
        // started passes over any other screens started meanwhile and returns the first
        // SelectDeviceActivity intent. The login and password travel on to that screen as extras.
        Intent next = started(SelectDeviceActivity.class, 5000);
        assertEquals("admin", next.getStringExtra("login"));
        assertEquals("admin1234", next.getStringExtra("password"));
        assertEquals(station.address(), server(next).getIpAddress());
        // accept_gcu was removed before the test, so this "true" was written by this sign-in.
        assertEquals("true", SettingsManager.getInstance().getSettingStringValue("accept_gcu"));
    }

    @Test
    public void signedInToAnIss300ThePhoneIsPairedProvisionedAndOpensItsMainScreen() throws Exception {
        DoorStation station = DoorStation.start(ISS);
        // For an ISS300 there is no device selection: the sign-in itself pairs and provisions,
        // then opens ISS300MainActivity.
        login(station, Server.TYPE_ISS300, "41", "iss-41-pass", true);
        started(ISS300MainActivity.class, 5000);
        String uuid = SettingsManager.getInstance().getSettingStringValue("uuid");
        // The station keeps its pairings keyed by the phone's uuid setting, and the login recorded
        // there must be the one typed.
        assertEquals("41", station.state().getAsJsonObject("pairings").getAsJsonObject(uuid).get("login").getAsString());
        Server stored = new Gson().fromJson(SettingsManager.getInstance().getSettingStringValue("server"), Server.class);
        assertEquals(ISS, stored.getSerialNumber());
        assertTrue(SettingsManager.getInstance().exist("provisioning"));
        Credential credential = AuthentificationSecureStorage.getInstance().getCredentials().get(0);
        // Joining the serial and the login checks both fields of the first stored credential in
        // one assertion, here "11300007 41".
        assertEquals(ISS + " 41", credential.getServerSN() + " " + credential.getLogin());
    }
}
