/*
 * Handles the base receiver's incoming-call callback by passing the context and title to the
 * inherited simpleNotificationIncoming.
 */
package com.welvera.notifications;

import android.content.Context;

public class NotificationsBroadcastReceiver extends BaseNotificationsBroadcastReceiver {
    @Override
    protected void onIncomingCall(Context context, String title) {
        simpleNotificationIncoming(context, title);
    }

    @Override
    protected void onSomeoneAnswered(Context context) {

    }
}
