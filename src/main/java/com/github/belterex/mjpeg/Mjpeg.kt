package com.github.belterex.mjpeg

import android.os.Handler
import android.os.Looper
import android.util.Base64
import java.net.HttpURLConnection
import java.net.URL

/**
 * Opens a multipart MJPEG stream over HTTP (optionally with basic credentials) on a background
 * thread. Usage: Mjpeg.newInstance().credential(user, pass).open(url, timeoutSeconds)
 * .subscribe(onNext, onError); both callbacks run on the main thread.
 */
class Mjpeg private constructor() {

    /** A callback receiving one value; Java lambdas fit it. */
    fun interface Consumer<T> {
        fun accept(value: T)
    }

    private var authorization: String? = null

    /** Sends HTTP basic credentials; a null user sends none. */
    fun credential(user: String?, pass: String?): Mjpeg {
        authorization = user?.let {
            "Basic " + Base64.encodeToString("$it:${pass ?: ""}".toByteArray(), Base64.NO_WRAP)
        }
        return this
    }

    /** Nothing happens until subscribe is called. */
    fun open(url: String, timeoutSeconds: Int): Opening = Opening(url, timeoutSeconds * 1000)

    inner class Opening internal constructor(private val url: String, private val timeoutMs: Int) {

        /** Connects, then hands the opened stream to onNext, or the failure to onError. */
        fun subscribe(onNext: Consumer<MjpegInputStream>, onError: Consumer<Throwable>) {
            val mainHandler = Handler(Looper.getMainLooper())
            Thread({
                try {
                    val connection = URL(url).openConnection() as HttpURLConnection
                    connection.connectTimeout = timeoutMs
                    connection.readTimeout = timeoutMs
                    authorization?.let { connection.setRequestProperty("Authorization", it) }
                    val stream = MjpegInputStream(connection.inputStream)
                    mainHandler.post { onNext.accept(stream) }
                } catch (e: Exception) {
                    mainHandler.post { onError.accept(e) }
                }
            }, "mjpeg-open").start()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = Mjpeg()
    }
}
