// Stand-in for the Lokalise Android SDK (com.lokalise.android:sdk). Does no network I/O: there is no over-the-air
// bundle, the app's own string resources are served, and every update reports "update not needed".
package com.lokalise.sdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Lokalise {

    private static final List<LokaliseCallback> callbacks = new CopyOnWriteArrayList<>();

    private Lokalise() {
    }

    public static void init(Context context, String sdkToken, String projectId) {
        // Nothing to download or set up: the app's own resources are the translations.
    }

    public static void addCallback(LokaliseCallback callback) {
        callbacks.add(callback);
    }

    public static void updateTranslations() {
        for (LokaliseCallback callback : callbacks) {
            callback.onUpdateNotNeeded();
        }
    }
}
