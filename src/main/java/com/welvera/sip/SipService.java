/*
 * Contract between clients and the SIP service. It holds the extra keys for connection parameters
 * and for SIP and network event broadcasts, plus the call and registration operations.
 */
package com.welvera.sip;

import android.content.Intent;

public interface SipService {

    /**
     * Every value stored under these keys is a string, including REMOTE_ACCESS as "true" or
     * "false".
     */
    String SERVER_PARAMETER = "SERVER";
    String ID_PARAMETER = "ID";
    String PASSWORD_PARAMETER = "PASSWORD";
    String TRANSPORT_MODE_PARAMETER = "TRANSPORT_MODE_PARAMETER";
    String REMOTE_ACCESS = "REMOTE_ACCESS";
    String REMOTE_ACCESS_SIP_NAT = "REMOTE_ACCESS_SIP_NAT";
    String REMOTE_ACCESS_MEDIA_NAT = "REMOTE_ACCESS_MEDIA_NAT";
    String NOISE_REDUCTION_PARAMETER = "NOISE_REDUCTION_PARAMETER";
    String ECHO_CANCELLATION_PARAMETER = "ECHO_CANCELLATION_PARAMETER";

    String SIP_EVENT = "SIP_EVENT";
    String SIP_EVENT_TYPE = "SIP_EVENT_TYPE";
    String SIP_EVENT_CALLERID = "SIP_EVENT_SIP_EVENT_CALLERID";
    String SIP_DISCONNECT_CAUSE = "SIP_DISCONNECT_CAUSE";
    String SIP_DISCONNECT_CAUSE_EXTRA = "SIP_DISCONNECT_CAUSE_EXTRA";
    String NETWORK_EVENT = "String";
    String NETWORK_EVENT_TYPE = "NETWORK_EVENT_TYPE";

    String NO_NETWORK = "NO_NETWORK";
    String RTP_TIME_OUT_CAUSE = "rtp stream error";

    int NOTIFICATION_ID = 1337;

    void register();

    void unRegister();

    void call(String contact);

    void answer();

    void hangUp();

    void ignore();

    void mute();

    void sendDTMF(String dtmfCode);

    boolean isRegistered();

    void forceClose();

    /**
     * In AbstractSipService this closes the connection and starts again with the current
     * parameters, so changeParameters must come first for new values to apply.
     */
    void forceRestart();

    void changeParameters(Intent intent);
}
