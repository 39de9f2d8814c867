package com.welvera.notifications;

import android.app.IntentService;
import android.content.Intent;

import com.welvera.settings.SettingsManager;

import timber.log.Timber;

/**
 * Registers the phone for push notifications, tagged with the "snUuid" extra
 * (boxSerialNumber-uuid). The push hub (NotificationSettings.HUB_NAME) cannot be reached from
 * this build, so the registration is only recorded: the tag is stored in the "snUuid" setting
 * and logged.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String snUuid = intent != null ? intent.getStringExtra("snUuid") : null;
        if (snUuid != null) {
            SettingsManager.getInstance().setSettingStringValue("snUuid", snUuid);
            Timber.d("Registration recorded for hub %s with tag %s", NotificationSettings.HUB_NAME, snUuid);
        }
    }
}
