package com.welvera.call;

/**
 * Whether the current call shows video.
 */
public enum CallStateVideo
{
    VIDEO, NO_VIDEO
}
