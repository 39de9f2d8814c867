package com.welvera.echocanceller;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the local echo canceller setting of the SIP engine. It starts off (false) and is set
 * back to off on logout and revoke.
 */
public class EchoCancellerConfigManager {

    private static final String PREFERENCES_NAME = "echocanceller";
    private static final String KEY_LOCAL_ECHO_CANCELLER = "local_echo_canceller";

    /**
     * Seeds the setting (off) only when it has never been set.
     */
    public void initValueFirstTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (!preferences.contains(KEY_LOCAL_ECHO_CANCELLER)) {
            reInitValue(context);
        }
    }

    /**
     * Sets the setting back to off.
     */
    public void reInitValue(Context context) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_LOCAL_ECHO_CANCELLER, false)
                .apply();
    }
}
