/*
 * Locks an activity to sensor-driven portrait when the application reports a smartphone, leaving
 * other devices free to rotate.
 */
package com.welvera.platform;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.welvera.doorphone.ElcomAccessApplication;

public abstract class OrientationForPhone {

    private OrientationForPhone() {
    }

    public static void blockOrientationForPhone(Activity activity) {
        // The current request is checked first so that setRequestedOrientation is skipped when
        // portrait is already requested.
        if (ElcomAccessApplication.isSmartphone(activity) && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }
}
