package com.welvera.platform;

import android.app.Activity;

import com.welvera.doorphone.ElcomAccessApplication;

public abstract class OrientationForPhone {

    private OrientationForPhone() {
    }

    public static void blockOrientationForPhone(Activity activity) {
        // Only smartphones are locked, and the request is made only when the current requested
        // orientation differs.
        if (ElcomAccessApplication.isSmartphone(activity) && activity.getRequestedOrientation() != 7) {
            activity.setRequestedOrientation(7);
        }
    }
}
