/*
 * Sets up process-wide services when the application starts and offers two static helpers that
 * other code can call with any Context. onCreate starts the Lokalise SDK and asks it to refresh
 * translations, with a callback that only logs the outcome. It then initializes SettingsManager,
 * stores a generated device id under "uuid" if none exists, and opens the Android key store for
 * AuthentificationSecureStorage. SettingsManager has to be initialized before the "uuid" lookup,
 * because that lookup goes through it.
 */
package com.welvera;

import android.app.ActivityManager;
import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.welvera.authentification.AuthentificationSecureStorage;
import com.welvera.mainview.R;
import com.welvera.settings.SettingsManager;
import com.lokalise.sdk.Lokalise;
import com.lokalise.sdk.LokaliseCallback;
import com.lokalise.sdk.LokaliseUpdateError;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;

public class ApplicationContext extends MultiDexApplication {

    /**
     * Starts by assuming background and returns false only if a running process at foreground
     * importance lists this app's package among its packages; a null context, a missing
     * ActivityManager or a null process list all give true.
     */
    public static boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        if(context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if(am != null) {
                List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
                if(runningProcesses != null) {
                    for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                        // Processes at any other importance level, such as visible or service, are
                        // skipped, so an app that is only visible still counts as background here.
                        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            for (String activeProcess : processInfo.pkgList) {
                                if (activeProcess.equals(context.getPackageName())) {
                                    isInBackground = false;
                                }
                            }
                        }
                    }
                }
            }
        }
        return isInBackground;
    }

    /**
     * Reads the isSmartphone boolean resource, whose value Android picks by the device's resource
     * qualifiers; a null context defaults to true.
     */
    public static boolean isSmartphone(Context context) {
        if(context != null)
            return context.getResources().getBoolean(R.bool.isSmartphone);
        else
            return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Init Lokalise
        Lokalise.init(this,"YOUR_LOKALISE_SDK_TOKEN","YOUR_LOKALISE_PROJECT_ID");

        // Registered before updateTranslations so that the result of that first update also
        // reaches this callback.
        Lokalise.addCallback(new LokaliseCallback() {
            @Override
            public void onUpdated(long l, long l1) {
                Timber.d("Lokalise - OldBundleVersion : '%s'", l);
                Timber.d("Lokalise - NewBundleVersion : '%s'", l1);
            }

            @Override
            public void onUpdateNotNeeded() {
                Timber.d("Lokalise : UpdateNoNeeded");
            }

            @Override
            public void onUpdateFailed(LokaliseUpdateError error) {
                Timber.e("Lokalise : UpdateFailed with error '" + error.name() + "'");
            }
        });

        Lokalise.updateTranslations();

        // initiate SettingsManager
        SettingsManager.getInstance().init(this);

        // Create UUID according to RFC 4122, stored in the SettingsManager
        if (!SettingsManager.getInstance().exist("uuid")) {
            // Runs only on first start or after settings are cleared; later starts keep the stored
            // value, for example "android-" followed by a 36-character random UUID.
            final UUID uuid = UUID.randomUUID();
            SettingsManager.getInstance().setSettingStringValue("uuid", "android-" + uuid.toString());
        }

        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android key store must be loaded, here with no parameters, before any entry can
            // be read, so this happens before the storage receives it.
            keyStore.load(null);
            // init authentification storage
            AuthentificationSecureStorage.getInstance().init(this, keyStore);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            // On any key store failure the error is logged and AuthentificationSecureStorage stays
            // uninitialized, while the rest of startup carries on.
            Timber.w(e, "Keystore ERROR");
        }
    }
}
