package com.welvera.mainview

import android.content.Intent

/**
 * Mobile variant: neither hook does anything.
 */
class SplashscreenActivity : BaseSplashscreenActivity() {


    override fun wakeUpScreenIfNecessary() {
        // Ne rien faire sur le mobile
    }

    override fun addMainActivityIntentExtra(intent: Intent) {
        // Ne rien faire sur le mobile
    }
}
