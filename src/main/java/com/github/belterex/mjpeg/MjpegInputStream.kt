package com.github.belterex.mjpeg

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.EOFException
import java.io.IOException
import java.io.InputStream

/**
 * A multipart/x-mixed-replace stream of JPEG frames. Each part's headers are skipped up to the
 * JPEG start marker; the frame is then read by its Content-Length header, or up to the JPEG end
 * marker when there is none.
 */
class MjpegInputStream(input: InputStream) : DataInputStream(BufferedInputStream(input, BUFFER_SIZE)) {

    /** Reads and decodes the next frame; null when its bytes are not a decodable image. */
    @Throws(IOException::class)
    fun readFrame(): Bitmap? {
        val header = readUntil(SOI)
        val length = CONTENT_LENGTH.find(String(header, Charsets.ISO_8859_1))?.groupValues?.get(1)?.toIntOrNull()
        val frame = if (length != null && length > SOI.size && length <= FRAME_MAX) {
            ByteArray(length).also {
                SOI.copyInto(it)
                readFully(it, SOI.size, length - SOI.size)
            }
        } else {
            SOI + readUntil(EOI)
        }
        return BitmapFactory.decodeByteArray(frame, 0, frame.size)
    }

    /** Returns the bytes read up to and including the marker. */
    private fun readUntil(marker: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        var matched = 0
        while (matched < marker.size) {
            val b = read()
            if (b < 0) throw EOFException("end of MJPEG stream")
            out.write(b)
            matched = when (b.toByte()) {
                marker[matched] -> matched + 1
                marker[0] -> 1
                else -> 0
            }
            if (out.size() > FRAME_MAX) throw IOException("no JPEG frame in MJPEG stream")
        }
        return out.toByteArray()
    }

    private companion object {
        const val BUFFER_SIZE = 64 * 1024
        const val FRAME_MAX = 8 * 1024 * 1024
        val SOI = byteArrayOf(0xFF.toByte(), 0xD8.toByte())
        val EOI = byteArrayOf(0xFF.toByte(), 0xD9.toByte())
        val CONTENT_LENGTH = Regex("Content-Length\\s*:\\s*(\\d+)", RegexOption.IGNORE_CASE)
    }
}
