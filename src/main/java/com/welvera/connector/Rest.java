package com.welvera.connector;

import com.welvera.CalledElement;

import okhttp3.Callback;

public interface Rest
{
    void setServerUrl(String url);

    boolean loginSync(String login, String password);

    void pairing(String nonce, int deviceId, String nonceCamera, Callback callback);

    void pairing(String nonce, String nonceCamera, Callback callback);

    void isAvailable(String nonce, String nonceCamera, Callback callback);

    void isAvailable(String nonce, Callback callback);

    void isAvailableOnNetworkChanged(String nonce, String nonceCamera, Callback callback);

    void softwareVersion(String nonce, Callback callback);

    void switchRelay(int numRelay, String nonce, int delay, Callback callback);

    void doorrelease(int nbDoor, String nonce, Callback callback);

    void lightControl(int lightId, String nonce, Callback callback);

    void lightControl(String nonce, CalledElement calledElement);

    void switchCamera(String nonce, String nonceCamera, Callback callback);

    void switchPreviousCamera(String nonce, String nonceCamera, Callback callback);

    void getFreeDevices(Callback callback);

    void revoke(String nonce, String nonceCamera, Callback callback);

    void provisionning(String nonce, String nonceCamera, String wifiSsid, boolean wifiTeeLive, Callback callback);

    void provisionning(String nonce, String wifiSsid, boolean wifiTeeLive, Callback callback);

    int getCurrentCameraSynch(String nonce, String nonceCamera);

    void imagememoryClearList(String nonce, String nonceCamera, Callback callback);

    void imagememoryClearAll(String nonce, String nonceCamera, Callback callback);

    void imagememoryThumbnail(Integer id, String nonce, Callback callback);

    void turnIp(String nonce, Callback callback);

    void imagememoryMediaFile(Integer id, String nonce, Callback callback);

    void callhistoryAll(String nonce, String nonceCamera, Callback callback);

    void callhistoryId(String nonce, String nonceCamera, int callId, Callback callback);

    void callhistoryClearList(String nonce, String nonceCamera, String snapshotUid, Callback callback);

    void callhistoryClearAll(String nonce, String nonceCamera, Callback callback);

    void imageMemoryId(Integer imageId, String nonce, Callback callback);

    void imageMemoryUid(String callerDisplay, String nonce, Callback callback);

    void takesnapshot(int doorphoneId, String nonce, Callback callback);
}
