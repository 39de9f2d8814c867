/*
 * Holds the notification hub name and the listen-only connection string for it. The private
 * constructor keeps the class from being instantiated.
 */
package com.welvera.notifications;

/**
 * Wrapper class to access our notifications settings
 */
public abstract class NotificationSettings {

    public static final String HUB_NAME = "NOTIF-PROD-HUB";
    public static final String HUB_LISTEN_CONNECTION_STRING =
            "Endpoint=sb://notifications-hub.example/;" +
                    "SharedAccessKeyName=DefaultListenSharedAccessSignature;" +
                    "SharedAccessKey=YOUR_SHARED_ACCESS_KEY";
    private NotificationSettings() {
    }
}
