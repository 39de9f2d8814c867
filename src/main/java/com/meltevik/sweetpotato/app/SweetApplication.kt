package com.meltevik.sweetpotato.app

import android.app.Application

/**
 * Base application of the framework. It registers the activity controller, whose interceptor
 * builds the aggregates of the activities and fragments.
 */
abstract class SweetApplication : Application() {

    companion object {
        private var onCreatedDone = false

        /**
         * True once the application's onCreate has run.
         */
        @JvmStatic
        fun isOnCreatedDone(): Boolean = onCreatedDone
    }

    override fun onCreate() {
        super.onCreate()
        onCreatedDone = true
    }

    /**
     * Registers the controller that follows every activity's life cycle.
     */
    fun registerActivityController(controller: SweetActivityController) {
        registerActivityLifecycleCallbacks(controller)
    }
}
