// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics). Does no network I/O: events and user
// properties are only recorded in memory, while collection is enabled.
package com.google.firebase.analytics;

import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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

    private final List<Pair<String, Bundle>> events = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> userProperties = new ConcurrentHashMap<>();
    private volatile boolean collectionEnabled = true;
    private volatile String currentScreen;

    public static FirebaseAnalytics getInstance() {
        return INSTANCE;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setUserProperty(String name, String value) {
        if (!collectionEnabled) return;
        if (value == null) userProperties.remove(name); else userProperties.put(name, value);
    }

    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) return;
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        events.add(Pair.create(name, copy));
        if (Event.SCREEN_VIEW.equals(name)) currentScreen = copy.getString(Param.SCREEN_NAME);
    }

    /** The events logged so far (name, parameters), oldest first. */
    public List<Pair<String, Bundle>> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public Map<String, String> getUserProperties() {
        return Collections.unmodifiableMap(userProperties);
    }

    /** Screen name of the last screen_view event, or null. */
    public String getCurrentScreen() {
        return currentScreen;
    }
}
