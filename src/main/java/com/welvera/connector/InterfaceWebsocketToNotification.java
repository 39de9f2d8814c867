/*
 * Callback contract for checking websocket events for incoming and missed calls, given the
 * originating Intent and a type code.
 */
package com.welvera.connector;

import android.content.Context;
import android.content.Intent;

public interface InterfaceWebsocketToNotification
{
    public void checkIncomingCall(final Context context, final Intent intentwebsocket, final int type);
    public void checkMissedCall(final Context context, final Intent intentwebsocket, final int type);
}
