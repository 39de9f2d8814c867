/*
 * Drives GetProvisioning against a TJA510 station and turns each callback into a string. One test
 * can then walk the station through its states: unpaired, paired to another account, busy,
 * provisioned and unchanged. The shared result is cleared before each request and polled until a
 * callback sets it. The last request passes no server and relies on the stored server and a stored
 * credential.
 */
package com.welvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.welvera.authentification.AuthentificationSecureStorage;
import com.welvera.authentification.Credential;
import com.welvera.settings.SettingsManager;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import stubs.StandIns;
import stubs.station.DoorStation;
import testsupport.AppTest;

/** What a TJA510 answers to this phone's provisioning request, and where each answer leads. */
public class GetProvisioningTest extends AppTest {

    /**
     * Holds the latest callback as text; provision clears it first, so an earlier answer is never
     * read as the next one.
     */
    private final AtomicReference<String> result = new AtomicReference<>();

    /**
     * Each callback writes its own text; success and failure also carry the request code, such as
     * 200 or 503.
     */
    private final ICallbackProvisioning callback = new ICallbackProvisioning() {
        public void onSuccess(int requestCode) {
            result.set("success " + requestCode);
        }

        public void onFailure(int requestCode) {
            result.set("failure " + requestCode);
        }

        public void onDeviceNotPaired() {
            result.set("not paired");
        }

        public void onNoInstalation() {
            result.set("no installation");
        }

        public void onAccountPairedToOtherDevice() {
            result.set("account paired to another device");
        }

        public void onDevicePairedButBadProvisionning() {
            result.set("bad provisioning");
        }

        public void onDevicePairedToOtherAccount() {
            result.set("paired to another account");
        }

        public void onFailure() {
            result.set("failure");
        }
    };


    @After
    public void stopStandIns() {
        StandIns.stopAll();
    }

    /** With a server, as the login screens ask; without, for the stored server with its stored credential. */
    private String provision(Server server) throws InterruptedException {
        // Cleared so that the wait below sees only this request's answer.
        result.set(null);
        if (server == null) {
            new GetProvisioning(app(), callback);
        } else {
            new GetProvisioning(app(), server, "admin", "admin1234", callback);
        }
        until("provisioning", 20000, () -> result.get() != null);
        return result.get();
    }

    @Test
    public void takesEachAnswerOfTheStation() throws Exception {
        DoorStation station = DoorStation.start("21300042");
        Server server = new Server("Front entrance", station.address(), "21300042", Server.TYPE_TJA510);
        SettingsManager.getInstance().setSettingStringValue("server", new Gson().toJson(server));
        // The phone's uuid from the settings is what the station pairs the phone to.
        String uuid = SettingsManager.getInstance().getSettingStringValue("uuid");

        assertEquals("not paired", provision(server));
        // Paired under a login other than the request's "admin", the station reports that the
        // phone belongs to another account.
        station.pair(uuid, 1, "alice@example.com");
        assertEquals("paired to another account", provision(server));
        station.revoke(uuid);
        station.pair(uuid, 1, "admin");
        // Paired again under "admin", but busy: the station still gives onSuccess, with code 503,
        // and no provisioning is kept.
        station.setBusy(true);
        assertEquals("success 503", provision(server));
        assertNull(ProvisionningSearcher.getProvisioning());

        station.setBusy(false);
        // Code 200 stores the provisioning; ProvisionningSearcher returns it with the station's
        // SIP id, its address and its first called element.
        assertEquals("success 200", provision(server));
        Provisioning provisioning = ProvisionningSearcher.getProvisioning();
        assertEquals(Integer.valueOf(31), provisioning.getSipId());
        assertEquals(station.address(), provisioning.getLocalIpAddress());
        assertEquals("Front door", provisioning.getCalledElements().get(0).getName());

        // A stored credential for the stored server's serial lets the request without a server log
        // in. The station answers 304, as nothing changed since the 200.
        Credential credential = new Credential();
        credential.setLogin("admin");
        credential.setPassword("admin1234");
        credential.setServerSN("21300042");
        AuthentificationSecureStorage.getInstance().addCredential(credential);
        assertEquals("success 304", provision(null));
    }
}
