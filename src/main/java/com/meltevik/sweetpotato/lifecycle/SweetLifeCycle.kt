package com.meltevik.sweetpotato.lifecycle

/**
 * The life-cycle events passed to SweetActivityInterceptor.onLifeCycleEvent.
 */
object SweetLifeCycle {
    enum class Event {
        ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY
    }
}
