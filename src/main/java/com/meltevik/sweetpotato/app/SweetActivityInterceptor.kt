/*
 * Extension point called by SweetActivityController. The two factories build the aggregate for
 * each Sweet activity and fragment as it is created, and onLifeCycleEvent receives every forwarded
 * event.
 */
package com.meltevik.sweetpotato.app

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import com.meltevik.sweetpotato.appcompat.app.SweetActionBarConfigurable
import com.meltevik.sweetpotato.appcompat.app.SweetActivityAggregate
import com.meltevik.sweetpotato.appcompat.app.SweetActivityConfigurable
import com.meltevik.sweetpotato.fragment.app.SweetFragmentAggregate
import com.meltevik.sweetpotato.fragment.app.SweetFragmentConfigurable
import com.meltevik.sweetpotato.lifecycle.SweetLifeCycle
import timber.log.Timber

/**
 * Builds the aggregates and receives the life-cycle events of the activities and fragments. An
 * application implements it with its own aggregates.
 */
abstract class SweetActivityInterceptor {

    /**
     * The configurables are the activity itself cast to each interface, or null where it does not
     * implement one.
     */
    abstract fun instantiateAppCompatActivityAggregate(
            activity: ComponentActivity,
            activityConfigurable: SweetActivityConfigurable?,
            actionBarConfigurable: SweetActionBarConfigurable?
    ): SweetActivityAggregate

    abstract fun instantiateFragmentAggregate(
            fragment: Fragment,
            fragmentConfigurable: SweetFragmentConfigurable?
    ): SweetFragmentAggregate

    open fun onLifeCycleEvent(activity: ComponentActivity, fragment: Fragment?, event: SweetLifeCycle.Event) {
        // By default only logs at verbose level; with no fragment, the last part of the message is
        // empty.
        Timber.v("$event ${activity::class.java.simpleName} ${fragment?.let { it::class.java.simpleName } ?: ""}")
    }
}
