package com.welvera.call;

/**
 * Whether the door has been opened during the current call.
 */
public enum CallStateOpen
{
    OPEN, NOT_OPEN
}
