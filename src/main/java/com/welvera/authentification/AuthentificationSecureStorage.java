/*
 * Keeps server login credentials encrypted in the app settings under the key "credentials", using
 * an RSA key pair held in the keystore given to init. Callers get the singleton and call init once
 * so the key pair exists, then use addCredential, updateCredentialServerSN and getCredentials.
 * Every change is a full read-modify-write: getCredentials decrypts the whole list, the caller
 * edits it, and storeCredentials re-encrypts and rewrites all of it. Each Credential becomes JSON,
 * is encrypted with the certificate's public key and Base64-encoded, and the list of these strings
 * is wrapped in a Credentials object stored as JSON.
 */
package com.welvera.authentification;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvera.settings.SettingsManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

import timber.log.Timber;

public class AuthentificationSecureStorage
{
    /**
     * Alias of the key pair inside the keystore; createNewKeys, encryptString and decryptString
     * all look the pair up by this name.
     */
    private static final String ALIAS = "doorphoneServersAuth";

    //instance of this singleton class
    private static volatile AuthentificationSecureStorage instance = null;

    /**
     * Set only by init; encryption and decryption dereference it, so init must run before any
     * credential is stored or any stored one is read.
     */
    private KeyStore keystore = null;

    /**
     * Thread-safe instance
     *
     * @return the instance.
     */
    public static AuthentificationSecureStorage getInstance()
    {
        // Double-checked locking: the volatile field lets the fast path see a fully built
        // instance, and the second null check inside the lock stops two threads that both saw null
        // from creating two instances.
        if (instance == null)
        {
            synchronized (AuthentificationSecureStorage.class)
            {
                if (instance == null)
                {
                    instance = new AuthentificationSecureStorage();
                }
            }
        }
        return instance;
    }

    /**
     * Private Constructor
     */
    private AuthentificationSecureStorage()
    {
    }

    /**
     * Initialization of the AuthentificationSecureStorage manager.
     *
     * @param context the application context
     */
    public void init(Context context, KeyStore keystore)
    {
        this.keystore = keystore;
        // Making sure the key pair exists here lets later encrypt and decrypt calls find the
        // alias; an existing pair is kept, so credentials stored earlier stay decryptable.
        createNewKeys(context);
    }

    /**
     * add a Credential to database
     *
     * @param credential the credential
     */
    public void addCredential(Credential credential)
    {
        //get credentials from storage
        List<Credential> listeCredentials = getCredentials();

        if (listeCredentials.isEmpty())
        {
            listeCredentials = new ArrayList<>();
        }

        //before adding it, loop on list to verify that there is no already a credential from device sn
        boolean isAlreadyInList = false;
        // The loop does not stop at the first hit, so every entry for which isSameServer matches
        // is replaced by the new credential; null entries, which getCredentials yields when
        // decryption returned null, are skipped.
        for(int i = 0; i < listeCredentials.size(); i++)
        {
            if(listeCredentials.get(i) != null && listeCredentials.get(i).isSameServer(credential))
            {
                listeCredentials.set(i, credential);
                isAlreadyInList = true;
            }
        }

        //if credential is not already present, add it
        if(!isAlreadyInList)
        {
            // Reached only when no entry matched, so at most one entry is appended per call.
            listeCredentials.add(credential);
        }

        //store credentials in storage
        storeCredentials(listeCredentials);
    }

    /**
     * update list of Credential with new ServerSerialNumber
     *
     * @param oldServerSN the current ServerSerialNumber
     * @param newServerSN the new ServerSerialNumber
     * @return true if we have replaced
     */
    public boolean updateCredentialServerSN(String oldServerSN, String newServerSN)
    {
        // Probe credential with only the old serial number set, used with isSameServer to find the
        // entries to change.
        Credential myCredential = new Credential();
        myCredential.setServerSN(oldServerSN);

        //get credentials from storage
        List<Credential> listeCredentials = getCredentials();

        //list is empty to replace
        if (listeCredentials.isEmpty())
        {
            // With an empty list false is returned and the settings value is not rewritten.
            return false;
        }

        boolean replaced = false;
        for (int i = 0; i < listeCredentials.size(); i++)
        {
            if (listeCredentials.get(i).isSameServer(myCredential))
            {
                // The stored entry itself is modified, keeping its other fields; only its serial
                // number changes, and set puts the same object back.
                Credential newCredential = listeCredentials.get(i);
                newCredential.setServerSN(newServerSN);
                listeCredentials.set(i, newCredential);
                replaced = true;
            }
        }

        //store credentials in storage
        storeCredentials(listeCredentials);

        //returns if credential has changed
        return replaced;
    }

    /**
     * get list of Credential
     *
     * @return the list of Credential
     */
    public List<Credential> getCredentials()
    {
        Gson g = new Gson();
        List<Credential> listeCredentials = new ArrayList<>();

        //get credentials from storage
        if (SettingsManager.getInstance().exist("credentials"))
        {
            // Reached only when the "credentials" setting exists; otherwise the empty list created
            // above is returned without touching the keystore.
            String sJsonCredentials = SettingsManager.getInstance().getSettingStringValue("credentials");
            Credentials myListCredentials = g.fromJson(sJsonCredentials, Credentials.class);

            for(String credentialCrytpteCurrent : myListCredentials.getCredentials())
            {
                // Each stored string is decrypted on its own; a failed decryption returns null,
                // and Gson turns a null string into a null Credential, so the returned list can
                // hold null entries.
                String credentialDecrypte = decryptString(credentialCrytpteCurrent);

                Credential credentialCurrent = g.fromJson(credentialDecrypte, Credential.class);
                listeCredentials.add(credentialCurrent);
            }
        }
        return listeCredentials;
    }

    /**
     * store list of Credential
     *
     * @param listeCredentials the list of Credential
     */
    private void storeCredentials(List<Credential> listeCredentials)
    {
        Gson g = new Gson();

        Credentials myListCredentials = new Credentials();
        List<String> listeCredentialsCrypte = new ArrayList<>();

        for(Credential credentialCurrent : listeCredentials)
        {
            // Each Credential is encrypted separately, matching getCredentials, which decrypts
            // entry by entry; a failed encryption puts null into the list.
            String credentialString = g.toJson(credentialCurrent, Credential.class);
            String credentialCrypte = encryptString(credentialString);
            listeCredentialsCrypte.add(credentialCrypte);
        }
        myListCredentials.setCredentials(listeCredentialsCrypte);
        String myListCredentialsCrypte = g.toJson(myListCredentials, Credentials.class);

        // The whole list is written in one settings update, replacing the previous value.
        SettingsManager.getInstance().setSettingStringValue("credentials", myListCredentialsCrypte);
    }

    /**
     * create new keys
     *
     * @param context the application context
     */
    private void createNewKeys(Context context)
    {
        try
        {
            // The pair is generated only once per keystore; later init calls leave it as it is.
            if (!keystore.containsAlias(ALIAS))
            {
                // Create new key if needed
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // The self-signed certificate is valid from now until one year later, e.g. a key
                // created at time T gets an end date of T plus one year.
                end.add(Calendar.YEAR, 1);
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context).setAlias(ALIAS)
                                                                                     .setSubject(new X500Principal("CN=Sample Name, O=Android Authority"))
                                                                                     .setSerialNumber(BigInteger.ONE)
                                                                                     .setStartDate(start.getTime())
                                                                                     .setEndDate(end.getTime())
                                                                                     .build();
                // The AndroidKeyStore provider stores the generated pair under ALIAS, which is why
                // the return value of generateKeyPair is not kept: the pair is read back by alias.
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                generator.initialize(spec);

                generator.generateKeyPair();
            }
        } catch (KeyStoreException | NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException e)
        {
            // The error is shown to the user and logged but not rethrown, so init returns normally
            // even when no key pair exists.
            Toast.makeText(context, "Exception " + e.getMessage() + " occured", Toast.LENGTH_LONG).show();
            Timber.w(e);
        }
    }

    /**
     * Call this method to encrypt string.
     *
     * @param initialText text to encrypt
     */
    private String encryptString(String initialText)
    {
        try
        {
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keystore.getEntry(ALIAS, null);

            // An empty string is not encrypted; null is returned, after the keystore entry has
            // already been fetched.
            if(initialText.isEmpty()) {
                return null;
            }

            Cipher input = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Encrypts with the public key from the pair's certificate; only the matching private
            // key under ALIAS can decrypt it.
            input.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(
                    outputStream, input);

            cipherOutputStream.write(initialText.getBytes(StandardCharsets.UTF_8));
            // Closing the CipherOutputStream pushes the final cipher block into outputStream, so
            // the bytes are read only after close.
            cipherOutputStream.close();

            byte[] vals = outputStream.toByteArray();
            // Base64.DEFAULT matches the flag decryptString uses when decoding.
            return Base64.encodeToString(vals, Base64.DEFAULT);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | IOException | UnrecoverableEntryException | KeyStoreException e)
        {
            Timber.w(e, "encryptString failed: ");
            return null;
        }
    }

    /**
     * Call this method to decrypt string.
     *
     * @param encryptedString text to decrypt
     */
    private String decryptString(String encryptedString)
    {
        KeyStore.PrivateKeyEntry privateKeyEntry;
        try
        {
            privateKeyEntry = (KeyStore.PrivateKeyEntry) keystore.getEntry(ALIAS, null);

            Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Decrypts with the private key of the same alias that encryptString used.
            output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

            CipherInputStream cipherInputStream = new CipherInputStream(
                    new ByteArrayInputStream(Base64.decode(encryptedString, Base64.DEFAULT)), output);
            byte[] outputArray = new byte[256];
            // A single read into a 256-byte buffer; the string is built from exactly the bytes
            // that this one read returned.
            int read = cipherInputStream.read(outputArray);

            return new String(outputArray, 0, read, StandardCharsets.UTF_8);
        } catch (UnrecoverableEntryException | NoSuchAlgorithmException | KeyStoreException | NoSuchPaddingException | InvalidKeyException | IOException e)
        {
            // On any keystore or cipher error the failure is logged and null is returned at the
            // end of the method.
            Timber.w(e, "decryptString failed: ");
        }

        return null;
    }
}
