/*
 * Gives every provisioning callback an empty body, so a subclass overrides only the outcomes it
 * cares about and every other outcome is ignored without error.
 */
package com.welvera;

public abstract class AbstractICallbackProvisioning implements ICallbackProvisioning{
    @Override
    public void onSuccess(int statusCode) {

    }

    @Override
    public void onFailure(int statusCode) {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onDevicePairedButBadProvisionning() {

    }

    @Override
    public void onNoInstalation() {

    }

    @Override
    public void onAccountPairedToOtherDevice() {

    }

    @Override
    public void onDeviceNotPaired() {

    }

    @Override
    public void onDevicePairedToOtherAccount() {

    }
}
