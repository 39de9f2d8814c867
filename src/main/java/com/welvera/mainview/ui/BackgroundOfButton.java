/*
 * Names the two button background styles, each carrying a fixed integer code.
 */
package com.welvera.mainview.ui;

public enum BackgroundOfButton {
    WHITE(0),
    BLUE(1);

    private final int value;

    BackgroundOfButton(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
