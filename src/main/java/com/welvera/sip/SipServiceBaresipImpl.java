package com.welvera.sip;

import stubs.sip.SipUserAgent;

/**
 * The SIP service over the baresip user agent. The native agent cannot be had in this build, so
 * it runs over its stand-in stubs.sip.SipUserAgent, which sends the SIP_EVENT and
 * SIP_DISCONNECT_CAUSE broadcasts.
 */
public class SipServiceBaresipImpl extends AbstractSipService {

    private final SipUserAgent userAgent = SipUserAgent.getInstance();

    public SipServiceBaresipImpl() {
        super("SipServiceBaresipImpl");
    }

    /**
     * Restarts the agent with the current parameters and registers; this also ends a pending
     * forceRestart.
     */
    @Override
    protected void initSipLibrary(String server) {
        userAgent.start(getApplicationContext(), server, id, password, transportMode,
                "true".equals(remoteAccess), sipNat, mediaNat);
        isRestarting = false;
        register();
    }

    @Override
    protected void tryClosingConnection() {
        userAgent.stop();
        isRegistered = false;
    }

    @Override
    public void register() {
        isRegistered = userAgent.register();
    }

    @Override
    public void unRegister() {
        userAgent.unregister();
        isRegistered = false;
    }

    @Override
    public void call(String contact) {
        userAgent.call(contact);
    }

    @Override
    public void answer() {
        userAgent.answer();
    }

    @Override
    public void hangUp() {
        userAgent.hangUp();
    }

    @Override
    public void ignore() {
        userAgent.reject();
    }

    @Override
    public void mute() {
        userAgent.mute();
    }

    @Override
    public void sendDTMF(String dtmfCode) {
        userAgent.sendDtmf(dtmfCode);
    }
}
