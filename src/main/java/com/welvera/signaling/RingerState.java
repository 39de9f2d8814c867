/*
 * Two ringing states tracked by RingerManager, each carrying a fixed integer code.
 */
package com.welvera.signaling;

public enum RingerState {

    RINGING(0),
    NOT_RINGING(1);

    private final int value;

    RingerState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
