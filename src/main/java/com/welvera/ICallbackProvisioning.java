/*
 * Listener for GetProvisioning; each handled status code leads to one of these calls, with
 * onFailure() for transport errors and unexpected codes.
 */
package com.welvera;

public interface ICallbackProvisioning {
    void onSuccess(int statusCode);

    void onFailure(int statusCode);

    void onDeviceNotPaired();

    void onNoInstalation();

    void onAccountPairedToOtherDevice();

    void onDevicePairedButBadProvisionning();

    void onDevicePairedToOtherAccount();

    void onFailure();
}
