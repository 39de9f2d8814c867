/*
 * Resets the app after unlinking from a device. Local media and the database table are wiped, the
 * device is asked over REST to revoke this app's uuid, and the stored provisioning and credentials
 * are cleared. The revoke overloads either clear at once or clear only after the device answers,
 * depending on the server type. clear wipes local data without contacting the device and can
 * return to the splash screen.
 */
package com.welvera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.welvera.connector.Connector;
import com.welvera.mainview.R;
import com.welvera.mainview.SplashscreenActivity;
import com.welvera.settings.SettingsManager;
import com.welvera.storage.Storage;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import timber.log.Timber;

public class Revoke {

    public static void revoke(Context context, Activity act) {
        // Local data is deleted first and for every server type, so it is gone even when the
        // device later answers busy.
        Revoke.deleteRowDb(context);
        String uuid = SettingsManager.getInstance().getSettingStringValue("uuid");
        Server server = ServerSearcher.getServer();
        if (server != null) {
            // For types other than ISS300, the request is sent without waiting for it: settings
            // and credentials are cleared right away, whatever the device answers.
            if (!server.getServerType().equals(Server.TYPE_ISS300)) {
                Revoke.revoke();
                Revoke.clearSettings();
                Revoke.clearCredential(server);
            } else {
                // For ISS300, clearing waits for the reply; onFailure only logs, so the
                // provisioning stays in place when the request fails.
                new Connector(server).rest().revoke(uuid, server.getSerialNumber(), new Callback() {
                    public void onFailure(Call call, IOException e) {
                        Timber.w(e, "onFailure: revoke uid");
                    }

                    public void onResponse(Call call, Response response) {
                        int responseCode = response.code();
                        response.close();
                        Timber.d("onResponse: revoke uid code:%s", responseCode);
                        // A 503 is read as the device being busy: settings are kept and a busy
                        // dialog is shown on the UI thread. Any other code, errors included,
                        // clears the settings and credentials.
                        if (responseCode != 503) {
                            Revoke.clearSettings();
                            Revoke.clearCredential(server);
                        } else if (act != null) {
                            act.runOnUiThread(() -> {
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(act);
                                builder.setTitle(act.getString(R.string.busy));
                                builder.setPositiveButton(act.getResources().getString(R.string.ok), (dialog, which) -> {
                                });
                                builder.show();
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Same as revoke(Context, Activity); showBusy says whether the busy dialog may be shown on the
     * given context when it is an Activity.
     */
    public static void revoke(Context context, boolean showBusy) {
        revoke(context, showBusy && context instanceof Activity ? (Activity) context : null);
    }

    /**
     * Neither contacts the device nor clears credentials; the splash screen opens only when
     * animation is true and activity is non-null.
     */
    public static void clear(Activity activity, boolean animation) {
        Revoke.deleteRowDb(activity);
        clearSettings();
        goToSplashScreen(activity, animation);
    }

    public static void deleteRowDb(Context context) {
        DBAdapter db_adapter = DBAdapter.getInstance(context);
        // The database is opened before the media deletion and dropTable calls that follow.
        db_adapter.open(db_adapter.getDb());
        Storage.deleteAllMediaArchive(context, 1);
        Storage.deleteAllMediaArchive(context, 2);
        db_adapter.dropTable();
    }

    /**
     * Re-reads the uuid and server from settings rather than taking them as arguments; its only
     * caller has already checked that the server is not null.
     */
    private static void revoke() {
        String uuid = SettingsManager.getInstance().getSettingStringValue("uuid");
        Server server = ServerSearcher.getServer();
        new Connector(server).rest().revoke(uuid, server.getSerialNumber(), new Callback() {
            public void onFailure(Call call, IOException e) {
                Timber.d("onFailure: revoke uid");
            }

            public void onResponse(Call call, Response response) {
                Timber.d("onResponse: revoke uid code:%s", response.code());
                response.close();
            }
        });
    }

    /**
     * Resets the notification count, removes the provisioning so ProvisionningSearcher lookups
     * return their defaults, and stores remoteaccess as the string "false".
     */
    private static void clearSettings() {
        SettingsManager.getInstance().setSettingIntValue("nb_notification", 0);
        SettingsManager.getInstance().remove("provisioning");
        SettingsManager.getInstance().setSettingStringValue("remoteaccess", "false");
    }

    private static void goToSplashScreen(Activity activity, boolean animation) {
        if (animation && activity != null) {
            Intent intent = new Intent(activity, SplashscreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * Only TJA510 and ISS300 servers have credentials cleared, through a Connector built on a
     * blank Server that carries only the type.
     */
    private static void clearCredential(Server server) {
        String serverType = server.getServerType();
        if (serverType.equals(Server.TYPE_TJA510) || serverType.equals(Server.TYPE_ISS300)) {
            Connector connector = new Connector(new Server("", "", "", serverType), "", "");
            connector.clearCredential();
        }
    }

    private Revoke() {
    }
}
