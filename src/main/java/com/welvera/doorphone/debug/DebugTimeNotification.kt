/*
 * A single shared object holds one mutable set of nullable Joda timestamps, and two helpers turn
 * pairs of them into elapsed whole seconds.
 */
package com.welvera.doorphone.debug

import org.joda.time.DateTime

object DebugTimeNotification {
    val times = Times()
    const val DEBUG_MESURE_ENABLED = false

    data class Times(
        var dateTime: DateTime? = null,
        var googleDateTime: DateTime? = null,
        var receivedDateTime: DateTime? = null,
        var checkIncomingCallDateTime: DateTime? = null,
        var notificationIncomingCallDateTime: DateTime? = null,
        var notificationSimpleNotificationDateTime: DateTime? = null,
        var notificationDisplayed: DateTime? = null,
        var startHome: DateTime? = null,
        var sipRegistering: DateTime? = null,
        var sipRegistered: DateTime? = null,
        var sipStartRinging: DateTime? = null,
    ) {
        /**
         * Seconds from dateTime to notificationDisplayed, truncated toward zero; an unset
         * timestamp counts as 0 ms, so start 5000 with no end gives -5.
         */
        fun step1(): Long {
            return ((this.notificationDisplayed?.millis
                ?: 0) - (this.dateTime?.millis ?: 0)) / 1000
        }

        /**
         * Same arithmetic from startHome to sipStartRinging: 1500 ms to 4700 ms gives 3200 / 1000
         * = 3.
         */
        fun step2(): Long {
            return ((this.sipStartRinging?.millis
                ?: 0) - (this.startHome?.millis ?: 0)) / 1000
        }
    }

}
