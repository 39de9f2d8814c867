/*
 * Events reported by the SIP stack, covering registration, calls, hold, ringing, responses,
 * transfers and diagnostics. Each carries a fixed integer code from 0 to 32 that equals its
 * declaration position.
 */
package com.welvera.sip;

public enum SipEvent {

    INCOMING_CALL(0),
    REGISTERED(1),
    RE_REGISTERED(2),
    UN_REGISTERED(3),
    REGISTERING(4),
    RE_REGISTERING(5),
    UN_REGISTERING(6),
    REGISTRATION_FAILED(7),
    RE_REGISTRATION_FAILED(8),
    UN_REGISTRATION_FAILED(9),
    DIALING(10),
    ACCEPTING(11),
    CALL_ENDED(12),
    CONNECTING(13),
    CONNECTION_FAILED(14),
    HOLDING(15),
    UN_HOLDING(16),
    HOLD_FAILED(17),
    UN_HOLD_FAILED(18),
    HOLD(19),
    UN_HOLD(20),
    START_RINGING(21),
    STOP_RINGING(22),
    CONNECTED(23),
    DISCONNECTED(24),
    PROVISIONAL_RESPONSE(25),
    FAILURE_RESPONSE(26),
    REDIRECT_RESPONSE(27),
    TRANSFER_ACCEPTED(28),
    TRANSFER_FAILED(29),
    INCOMING_DIAGNOSTIC(30),
    OUTGOING_DIAGNOSTIC(31),
    CALL_RINGING(32);

    /**
     * getValue returns this explicit code, which matches ordinal() only while the declaration
     * order is kept.
     */
    private final int value;

    SipEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
