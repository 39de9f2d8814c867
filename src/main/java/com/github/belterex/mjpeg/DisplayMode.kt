/*
 * Enumerates display modes, each carrying a distinct single-bit integer value.
 */
package com.github.belterex.mjpeg

enum class DisplayMode(val value: Int) {
    STANDARD(1),
    BEST_FIT(1 shl 2),
    SCALE_FIT(1 shl 4),
    FULLSCREEN(1 shl 3)
}
