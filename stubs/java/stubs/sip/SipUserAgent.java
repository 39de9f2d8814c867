package stubs.sip;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvera.sip.SipEvent;
import com.welvera.sip.SipService;

/**
 * Stands in for the baresip native SIP user agent behind com.welvera.sip.SipServiceBaresipImpl.
 * It keeps one account and one call (and a second one waiting) in process, with no network
 * (password and media NAT, in either TURN format, are taken and not used): registration to the configured
 * registrar (the server address in local mode, the SIP NAT host:port in remote mode) succeeds
 * whenever a registrar and an account are set. It reports as the baresip service does, through
 * LocalBroadcasts: action SipService.SIP_EVENT with extra SIP_EVENT_TYPE (a SipEvent) and, when an
 * incoming call rings, SIP_EVENT_SIP_EVENT_CALLERID (the caller's SIP id); action
 * SipService.SIP_DISCONNECT_CAUSE with SIP_DISCONNECT_CAUSE_EXTRA when the far side gives a cause.
 * The far side (a door-station stand-in or a test) rings the phone with incomingCall and ends a
 * call with remoteHangUp; it answers the app's calls at once. What the app does (dialled target,
 * DTMF sent, call status) is kept for tests to read.
 */
public final class SipUserAgent {

    public enum CallStatus { IDLE, INCOMING, OUTGOING, ESTABLISHED }

    private static final SipUserAgent INSTANCE = new SipUserAgent();

    private Context context;
    private String account;
    private String transport;
    private String registrar;
    private boolean remote;
    private boolean registered;
    private CallStatus status = CallStatus.IDLE;
    private String peer;
    private String waiting;
    private String lastDialed;
    private String lastDtmf;

    public static SipUserAgent getInstance() {
        return INSTANCE;
    }

    private SipUserAgent() {
    }

    /**
     * (Re)starts the agent with one account; nothing is registered until register is called.
     */
    public synchronized void start(Context context, String server, String account, String password,
                                   String transport, boolean remote, String sipNat, String mediaNat) {
        stop();
        this.context = context.getApplicationContext();
        this.account = account;
        this.transport = transport;
        this.remote = remote;
        this.registrar = remote ? sipNat : server;
    }

    /**
     * Closes the agent: a call in progress ends (DISCONNECTED) and the account is dropped.
     */
    public synchronized void stop() {
        if (status != CallStatus.IDLE) {
            endCall(null);
        }
        registered = false;
    }

    public synchronized boolean register() {
        if (context == null) {
            return false;
        }
        emit(SipEvent.REGISTERING, null);
        registered = !isEmpty(registrar) && !isEmpty(account) && !"null".equals(account);
        emit(registered ? SipEvent.REGISTERED : SipEvent.REGISTRATION_FAILED, null);
        return registered;
    }

    public synchronized void unregister() {
        if (registered) {
            emit(SipEvent.UN_REGISTERING, null);
            registered = false;
            emit(SipEvent.UN_REGISTERED, null);
        }
    }

    /**
     * Dials sip:contact@registrar; the far side rings (CALL_RINGING) and answers at once, as a door station does.
     */
    public synchronized boolean call(String contact) {
        if (!registered || status != CallStatus.IDLE) {
            return false;
        }
        peer = contact;
        lastDialed = "sip:" + contact + "@" + registrar;
        status = CallStatus.OUTGOING;
        emit(SipEvent.CALL_RINGING, null);
        status = CallStatus.ESTABLISHED;
        emit(SipEvent.CONNECTED, null);
        return true;
    }

    public synchronized void answer() {
        if (status == CallStatus.INCOMING) {
            status = CallStatus.ESTABLISHED;
            emit(SipEvent.CONNECTED, null);
        }
    }

    public synchronized void hangUp() {
        if (waiting != null) {
            waiting = null;
            emit(SipEvent.DISCONNECTED, null);
        } else if (status != CallStatus.IDLE) {
            endCall(null);
        }
    }

    /**
     * Rejects a ringing incoming call.
     */
    public synchronized void reject() {
        if (status == CallStatus.INCOMING) {
            endCall(null);
        }
    }

    /** No audio here: nothing to mute. */
    public synchronized void mute() {
    }

    /**
     * DTMF goes out only in an established call.
     */
    public synchronized boolean sendDtmf(String digits) {
        if (status != CallStatus.ESTABLISHED || digits == null) {
            return false;
        }
        lastDtmf = digits;
        return true;
    }

    // Far side

    /**
     * Rings the phone from callerSipId. During an established call the new call waits (START_RINGING
     * again) and hangUp ends the waiting one, as baresip hangs up its newest call. False when the
     * agent is not registered, or a call rings, dials or already waits.
     */
    public synchronized boolean incomingCall(String callerSipId) {
        if (!registered || waiting != null || status == CallStatus.INCOMING || status == CallStatus.OUTGOING) {
            return false;
        }
        if (status == CallStatus.ESTABLISHED) {
            waiting = callerSipId;
        } else {
            peer = callerSipId;
            status = CallStatus.INCOMING;
        }
        emit(SipEvent.START_RINGING, callerSipId);
        return true;
    }

    /**
     * Ends the call from the far side; cause (e.g. SipService.RTP_TIME_OUT_CAUSE) may be null.
     */
    public synchronized void remoteHangUp(String cause) {
        if (status != CallStatus.IDLE) {
            endCall(cause);
        }
    }

    // Observed state

    public synchronized CallStatus getStatus() {
        return status;
    }

    public synchronized boolean isRegistered() {
        return registered;
    }

    public synchronized String getPeer() {
        return peer;
    }

    /** The caller of a second call waiting during an established one, or null. */
    public synchronized String getWaiting() {
        return waiting;
    }

    public synchronized String getLastDialed() {
        return lastDialed;
    }

    public synchronized String getLastDtmf() {
        return lastDtmf;
    }

    public synchronized String getAccount() {
        return account;
    }

    public synchronized String getTransport() {
        return transport;
    }

    public synchronized String getRegistrar() {
        return registrar;
    }

    public synchronized boolean isRemote() {
        return remote;
    }

    private void endCall(String cause) {
        status = CallStatus.IDLE;
        waiting = null;
        if (cause != null) {
            Intent intent = new Intent(SipService.SIP_DISCONNECT_CAUSE);
            intent.putExtra(SipService.SIP_DISCONNECT_CAUSE_EXTRA, cause);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        emit(SipEvent.DISCONNECTED, null);
    }

    private void emit(SipEvent event, String callerId) {
        Intent intent = new Intent(SipService.SIP_EVENT);
        intent.putExtra(SipService.SIP_EVENT_TYPE, event);
        if (callerId != null) {
            intent.putExtra(SipService.SIP_EVENT_CALLERID, callerId);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
