package com.welvera.call;

/**
 * Whether the loudspeaker is on during the current call.
 */
public enum CallStateSpeaker
{
    ON, OFF
}
