// Stand-in for the Lokalise Android SDK (com.lokalise.android:sdk). Does no network I/O: the app's own resources are
// served, so the context is returned unchanged.
package com.lokalise.sdk;

import android.content.Context;

public final class LokaliseContextWrapper {

    private LokaliseContextWrapper() {
    }

    public static Context wrap(Context base) {
        return base;
    }
}
