/*
 * Binder whose service reference is static, so every instance returns the same stored SipService.
 */
package com.welvera.sip;

import android.os.Binder;

public class SipBinder extends Binder {

    private static SipService sip;

    public SipService getSip() {
        return sip;
    }

    public void setSip(SipService sip) {
        SipBinder.sip = sip;
    }
}
