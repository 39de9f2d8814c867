package com.meltevik.sweetpotato.test

import androidx.test.espresso.idling.CountingIdlingResource

/**
 *  Maintains an idling resource which is used by Espresso UI testing.
 */
object SweetIdlingResource {
    private const val NAME = "SWEET_IDLING_RESOURCE"

    @JvmField
    val countingIdlingResource = CountingIdlingResource(NAME)

    fun increment() {
        countingIdlingResource.increment()
    }

    fun decrement() {
        countingIdlingResource.run {
            // Skipped when already idle, because a counter that goes below zero throws. Extra
            // decrements are ignored.
            if (!isIdleNow) decrement()
        }
    }
}
