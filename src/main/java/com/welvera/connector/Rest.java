/*
 * HTTP client contract for one server; Connector assigns a RestDoorphone or RestISS300 to it and
 * hands it out through rest(). Most operations are asynchronous and report through an OkHttp
 * Callback; loginSync and getCurrentCameraSynch return their result to the caller instead, and
 * lightControl(String, CalledElement) takes no callback.
 */
package com.welvera.connector;

import com.welvera.CalledElement;

import okhttp3.Callback;

public interface Rest
{
    /**
     * Base URL for later requests; Connector calls this right after choosing an implementation and
     * again from setUrlServer.
     */
    void setServerUrl(String url);

    /**
     * Returns the result directly instead of through a Callback.
     */
    boolean loginSync(String login, String password);

    void pairing(String uid, int deviceId, String description, Callback callback);

    void pairing(String nonce, String nonceCamera, Callback callback);

    void isAvailable(String ip, String serialNumber, Callback callback);

    void isAvailable(String ip, Callback callback);

    void isAvailableOnNetworkChanged(String ip, String serialNumber, Callback callback);

    void softwareVersion(String serialNumber, Callback callback);

    void switchRelay(int sipId, String serialNumber, int relayId, Callback callback);

    void doorrelease(int sipId, String serialNumber, Callback callback);

    void lightControl(int sipId, String serialNumber, Callback callback);

    /**
     * The only lightControl overload without a Callback, so its caller receives no result.
     */
    void lightControl(String nonce, CalledElement calledElement);

    void switchCamera(String uid, String serialNumber, Callback callback);

    void switchPreviousCamera(String uid, String serialNumber, Callback callback);

    void getFreeDevices(Callback callback);

    void revoke(String uid, String serialNumber, Callback callback);

    void provisionning(String uid, String serialNumber, String version, boolean forceMyWelvera, Callback callback);

    void provisionning(String uid, String serialNumber, boolean forceMyWelvera, Callback callback);

    /**
     * Returns an int directly rather than through a Callback.
     */
    int getCurrentCameraSynch(String uid, String serialNumber);

    void imagememoryClearList(String nonce, String serialNumber, Callback callback);

    void imagememoryClearAll(String uid, String serialNumber, Callback callback);

    void imagememoryThumbnail(Integer id, String serialNumber, Callback callback);

    void turnIp(String serialNumber, Callback callback);

    void imagememoryMediaFile(Integer id, String serialNumber, Callback callback);

    void callhistoryAll(String uid, String serialNumber, Callback callback);

    void callhistoryId(String uid, String serialNumber, int callId, Callback callback);

    void callhistoryClearList(String uid, String serialNumber, String id, Callback callback);

    void callhistoryClearAll(String uid, String serialNumber, Callback callback);

    void imageMemoryId(Integer imageId, String serialNumber, Callback callback);

    void imageMemoryUid(String uid, String serialNumber, Callback callback);

    void takesnapshot(int sipId, String serialNumber, Callback callback);
}
