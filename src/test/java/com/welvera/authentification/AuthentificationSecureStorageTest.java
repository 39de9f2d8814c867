/*
 * Checks AuthentificationSecureStorage. The "credentials" setting shows no login, password or
 * serial in plain text. Reading back gives one credential per server serial, in the order the
 * assertions show.
 */
package com.welvera.authentification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvera.settings.SettingsManager;

import org.junit.Test;

import java.util.List;

import testsupport.AppTest;

/** The servers' credentials, RSA-encrypted with the keystore key the app made at its start. */
public class AuthentificationSecureStorageTest extends AppTest {

    private static Credential credential(String login, String password, String serverSN) {
        Credential credential = new Credential();
        credential.setLogin(login);
        credential.setPassword(password);
        credential.setServerSN(serverSN);
        return credential;
    }


    @Test
    public void keepsOneEncryptedCredentialPerServer() {
        AuthentificationSecureStorage storage = AuthentificationSecureStorage.getInstance();
        // A credential stored with an empty serial then gets its serial from
        // updateCredentialServerSN, which returns true on finding that entry.
        storage.addCredential(credential("admin", "old-pass", ""));
        assertTrue(storage.updateCredentialServerSN("", "21300042"));
        storage.addCredential(credential("41", "iss-41-pass", "11300007"));
        // A second credential for the same serial replaces the first: two remain, and the password
        // read back is the new one.
        storage.addCredential(credential("admin", "admin1234", "21300042"));

        String stored = SettingsManager.getInstance().getSettingStringValue("credentials");
        // The raw setting must hold none of the plain values; the assertion message shows it when
        // it does.
        assertFalse(stored, stored.contains("admin") || stored.contains("pass") || stored.contains("21300042"));

        List<Credential> read = storage.getCredentials();
        assertEquals(2, read.size());
        assertEquals("21300042", read.get(0).getServerSN());
        assertEquals("admin", read.get(0).getLogin());
        assertEquals("admin1234", read.get(0).getPassword());
        assertEquals("11300007", read.get(1).getServerSN());
        assertEquals("iss-41-pass", read.get(1).getPassword());
    }
}
