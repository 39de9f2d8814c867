package com.welvera.call;

/**
 * State of the current call, kept by CallManager. OUTGOING_CALL is a call placed from the app.
 */
public enum CallState
{
    CALL_ENDED, CALL_IN_PROGRESS, INCOMING_CALL, OUTGOING_CALL
}
