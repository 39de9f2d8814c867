/*
 * Holds fixed notification values: a sender ID and four distinct notification IDs, numbered 1 to
 * 4, for separate notifications.
 */
package com.welvera.notifications;

public abstract class BaseNotificationSettings {

    public static final String SENDER_ID = "YOUR_SENDER_ID";

    public static final int NOTIFICATION_ID = 1;
    public static final int NOTIFICATION_ID_FLOORCALL = 2;
    public static final int NOTIFICATION_ID_BACKGROUND_CALL = 3;
    public static final int NOTIFICATION_ID_DOUBLE_CALL = 4;

    private BaseNotificationSettings() {
    }
}
