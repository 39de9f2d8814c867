// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), an analytics service that can't be had
// here: it takes the app's calls and sends nothing.
package com.google.firebase.analytics;

import android.os.Bundle;

public final class FirebaseAnalytics {

    public static final class Event {
        public static final String SCREEN_VIEW = "screen_view";
    }

    public static final class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String SCREEN_CLASS = "screen_class";
        public static final String SCREEN_NAME = "screen_name";
    }

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance() {
        return INSTANCE;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
    }

    public void setUserProperty(String name, String value) {
    }

    /**
     * Drops the event, whereas the library records it for Google Analytics.
     */
    public void logEvent(String name, Bundle params) {
    }
}
