package com.meltevik.sweetpotato.content

import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/**
 * An in-process broadcast of intents between screens, items and view models. An intent reaches
 * only the listeners collecting at the time it is emitted.
 */
object LocalSharedFlowManager {

    private val sharedFlow = MutableSharedFlow<Intent>(extraBufferCapacity = 64)

    /**
     * Emits at once while the buffer has room (so an intent sent as its screen closes still
     * arrives), else suspends in the scope until there is.
     */
    fun emit(scope: CoroutineScope, intent: Intent) {
        if (!sharedFlow.tryEmit(intent)) scope.launch { sharedFlow.emit(intent) }
    }

    /**
     * Hands the matching intents to the listener on the main thread until the scope ends.
     */
    fun collect(scope: CoroutineScope, listener: SweetSharedFlowListener): Job {
        val filter = listener.getIntentFilter()
        return scope.launch(Dispatchers.Main.immediate) {
            sharedFlow
                    .filter { intent -> filter.matchAction(intent.action) && filter.matchCategories(intent.categories) == null &&
                            (0 until filter.countCategories()).all { intent.hasCategory(filter.getCategory(it)) } }
                    .collect { listener.onCollect(it) }
        }
    }
}
