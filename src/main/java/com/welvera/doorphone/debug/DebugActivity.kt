/*
 * Shows a timeline of timestamps held in the shared DebugTimeNotification.times object, printing
 * each as a clock time and its gap in milliseconds from the stage before. After drawing, it asks
 * the gateway for its date off the main thread and estimates the device clock's offset from the
 * midpoint of the request. When that offset is at least a second, it shifts the stored doorphone
 * timestamp and redraws the rows that use it. The result, including a missing or unparseable date,
 * is shown in a snackbar held in syncResult.
 */
package com.welvera.doorphone.debug

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.welvera.ServerSearcher
import com.welvera.connector.Connector
import com.welvera.connector.RestDoorphone
import com.welvera.doorphone.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import timber.log.Timber
import java.io.IOException
import kotlin.math.abs

class DebugActivity : AppCompatActivity() {
    /**
     * The sync's result, held here: SnackbarManager holds a snackbar that waits behind another one
     * ("Sync date...") only weakly, so it could be collected and never show.
     */
    private var syncResult: Snackbar? = null

    /**
     * Formats only the time of day, so the date is dropped: a timestamp at 14:05:09.750 prints as
     * "14:05:09".
     */
    fun byHour(dateTime: DateTime): String =
        DateTimeFormat.forPattern("HH:mm:ss").print(dateTime)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)

        // A missing timestamp makes let return null, which leaves the view empty.
        findViewById<TextView>(R.id.doorphone).text =
            DebugTimeNotification.times.dateTime?.let(::byHour)
        // The doorphone time starts the first chain, so it has no gap to show.
        findViewById<TextView>(R.id.doorphoneStep).text = "-"

        findViewById<TextView>(R.id.fcm).text =
            DebugTimeNotification.times.googleDateTime?.let(::byHour)
        // Gap from the stage before, with a missing timestamp counted as 0 ms. Example: dateTime
        // 12:00:00.200 and googleDateTime 12:00:00.500 give "+300ms"; a stage earlier than its
        // predecessor prints as "+-300ms".
        findViewById<TextView>(R.id.fcmStep).text =
            "+" + ((DebugTimeNotification.times.googleDateTime?.millis ?: 0) -
                    (DebugTimeNotification.times.dateTime?.millis ?: 0)) + "ms"

        findViewById<TextView>(R.id.app).text =
            DebugTimeNotification.times.receivedDateTime?.let(::byHour)
        findViewById<TextView>(R.id.appStep).text =
            "+" + ((DebugTimeNotification.times.receivedDateTime?.millis ?: 0) -
                    (DebugTimeNotification.times.googleDateTime?.millis ?: 0)) + "ms"

        findViewById<TextView>(R.id.checkIncoming).text =
            DebugTimeNotification.times.checkIncomingCallDateTime?.let(::byHour)
        findViewById<TextView>(R.id.checkIncomingStep).text =
            "+" + ((DebugTimeNotification.times.checkIncomingCallDateTime?.millis ?: 0) -
                    (DebugTimeNotification.times.receivedDateTime?.millis ?: 0)) + "ms"

        findViewById<TextView>(R.id.notificationIncoming).text =
            DebugTimeNotification.times.notificationIncomingCallDateTime?.let(::byHour)
        findViewById<TextView>(R.id.notificationIncomingStep).text =
            "+" + ((DebugTimeNotification.times.notificationIncomingCallDateTime?.millis ?: 0) -
                    (DebugTimeNotification.times.checkIncomingCallDateTime?.millis ?: 0)) + "ms"

        findViewById<TextView>(R.id.simpleNotification).text =
            DebugTimeNotification.times.notificationSimpleNotificationDateTime?.let(::byHour)
        findViewById<TextView>(R.id.simpleNotificationStep).text =
            "+" + ((DebugTimeNotification.times.notificationSimpleNotificationDateTime?.millis
                ?: 0) -
                    (DebugTimeNotification.times.notificationIncomingCallDateTime?.millis ?: 0)) + "ms"

        findViewById<TextView>(R.id.displayed).text =
            DebugTimeNotification.times.notificationDisplayed?.let(::byHour)
        findViewById<TextView>(R.id.displayedStep).text =
            "+" + ((DebugTimeNotification.times.notificationDisplayed?.millis
                ?: 0) -
                    (DebugTimeNotification.times.notificationSimpleNotificationDateTime?.millis
                        ?: 0)) + "ms"

        // startHome begins a second chain, so like the doorphone row its step shows no gap.
        findViewById<TextView>(R.id.home).text =
            DebugTimeNotification.times.startHome?.let(::byHour)
        findViewById<TextView>(R.id.homeStep).text =
            "-"

        findViewById<TextView>(R.id.registering).text =
            DebugTimeNotification.times.sipRegistering?.let(::byHour)
        findViewById<TextView>(R.id.registeringStep).text =
            "+" + ((DebugTimeNotification.times.sipRegistering?.millis ?: 0) -
                    (DebugTimeNotification.times.startHome?.millis ?: 0)) + "ms"

        findViewById<TextView>(R.id.registered).text =
            DebugTimeNotification.times.sipRegistered?.let(::byHour)
        findViewById<TextView>(R.id.registeredStep).text =
            "+" + ((DebugTimeNotification.times.sipRegistered?.millis ?: 0) -
                    (DebugTimeNotification.times.sipRegistering?.millis ?: 0)) + "ms"

        findViewById<TextView>(R.id.ringing).text =
            DebugTimeNotification.times.sipStartRinging?.let(::byHour)
        findViewById<TextView>(R.id.ringingStep).text =
            "+" + ((DebugTimeNotification.times.sipStartRinging?.millis ?: 0) -
                    (DebugTimeNotification.times.sipRegistered?.millis ?: 0)) + "ms"

        // These two totals come from step1() and step2() on the shared object and are labelled in
        // seconds, not milliseconds.
        findViewById<TextView>(R.id.step1).text =
            "${DebugTimeNotification.times.step1()}s"

        findViewById<TextView>(R.id.step2).text =
            "${DebugTimeNotification.times.step2()}s"

        // Shown before the request starts; the result snackbar queues behind it.
        Snackbar.make(findViewById<View>(R.id.scrollview), "Sync date...", Snackbar.LENGTH_SHORT).show()
        // Dispatchers.IO keeps the server lookup and connector setup off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val currentServer = ServerSearcher.getServer()
            val connector = Connector(currentServer)
            // When rest() is not a RestDoorphone, the as? cast yields null and no request is made,
            // so no result snackbar appears.
            connector.rest().let {
                // Taken just before the request so that the round trip can be bracketed.
                val beforeApi = DateTime()
                (it as? RestDoorphone)?.getDate(currentServer.serialNumber, object : Callback {
                    // Also reached from onResponse when the date is unparseable; views are touched
                    // only on the UI thread.
                    override fun onFailure(call: Call, e: IOException) {
                        runOnUiThread {
                            syncResult = Snackbar.make(
                                findViewById<View>(R.id.scrollview),
                                "API Date missing",
                                Snackbar.LENGTH_SHORT
                            ).apply { show() }
                        }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // Taken before the body is read, so reading time does not widen the round
                        // trip. Example: beforeApi 12:00:02.000 and nowDate 12:00:02.400 give a
                        // midpoint of 12:00:02.200.
                        val nowDate = DateTime()
                        // Only 404 counts as no date; any other status goes on to parse the body.
                        if (response.code != 404) {
                            val s = response.body?.string()
                            Timber.d("RESPONSE: $s")
                            val apiDate = try {
                                // Joda parses the text as an ISO-8601 instant and throws
                                // IllegalArgumentException when it cannot.
                                DateTime(s)
                            } catch (e: IllegalArgumentException) {
                                Timber.w(e, "Unparseable date")
                                // Reuses the failure path for the same snackbar, and return stops
                                // before any time is compared.
                                onFailure(call, IOException("Unparseable date", e))
                                return
                            }
                            // Device time estimated at the middle of the request
                            val proxyServerDate = DateTime(beforeApi.millis + (nowDate.millis - beforeApi.millis)/2)
                            Timber.d("gateway: $apiDate")
                            Timber.d("device: $proxyServerDate")
                            // Positive when the device clock is ahead of the gateway, negative
                            // when it is behind.
                            val timeDiff = proxyServerDate.millis - apiDate.millis
                            Timber.d(timeDiff.toString())
                            // Gaps under one second are ignored. Example: midpoint 12:00:02.200,
                            // gateway 12:00:00.000 gives timeDiff 2200, so the doorphone time
                            // moves 2200 ms later.
                            // Views are only changed on the UI thread; this callback runs on OkHttp's.
                            runOnUiThread {
                                if (abs(timeDiff) >= 1000) {
                                    // The shift is written to the shared times object, not just to
                                    // the view, and only when a doorphone timestamp exists. Only
                                    // the doorphone, fcmStep and step1 rows are redrawn; the
                                    // others keep their first values.
                                    DebugTimeNotification.times.dateTime?.let {
                                        DebugTimeNotification.times.dateTime = DateTime(it.millis + timeDiff)
                                    }
                                    findViewById<TextView>(R.id.doorphone).text =
                                        DebugTimeNotification.times.dateTime?.let(::byHour)
                                    findViewById<TextView>(R.id.fcmStep).text =
                                        "+" + ((DebugTimeNotification.times.googleDateTime?.millis
                                            ?: 0) -
                                                (DebugTimeNotification.times.dateTime?.millis ?: 0)) + "ms"
                                    findViewById<TextView>(R.id.step1).text =
                                        "${DebugTimeNotification.times.step1()}s"
                                }
                                // Shown whether or not a shift was needed.
                                syncResult = Snackbar.make(
                                    findViewById<View>(R.id.scrollview),
                                    "Sync finished",
                                    Snackbar.LENGTH_SHORT
                                ).apply { show() }
                            }
                        } else {
                            // The body is never read on this branch, so the response is closed
                            // here to release its connection.
                            response.close()
                            runOnUiThread {
                                // A 404 shows the same message as a network failure.
                                syncResult = Snackbar.make(
                                    findViewById<View>(R.id.scrollview),
                                    "API Date missing",
                                    Snackbar.LENGTH_SHORT
                                ).apply { show() }
                            }
                        }
                    }
                })
            }
        }
    }
}
