/*
 * Listener for GetIsAlive: onPositiveReponse after a matching reply, onFailure otherwise.
 */
package com.welvera;

public interface ICallbackIsAlive {
    void onPositiveReponse();
    void onFailure();
}
