package com.meltevik.sweetpotato.content

import android.content.Intent
import android.content.IntentFilter

/**
 * Receives, on the main thread, the intents of LocalSharedFlowManager that its filter matches
 * (action, and the same categories as the filter).
 */
interface SweetSharedFlowListener {
    fun getIntentFilter(): IntentFilter
    fun onCollect(intent: Intent)
}
