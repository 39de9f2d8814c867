/*
 * Connects the app's own aggregate types and screen-view analytics to the SweetActivityInterceptor
 * framework. The framework calls the two instantiate methods to build an aggregate for each
 * activity and fragment, and sends lifecycle events to onLifeCycleEvent. That method first runs
 * the default handling, then logs a screen view through AnalyticsWrapper when a fragment carrying
 * AnalyticsTagLoggerAnnotation resumes.
 */
package com.meltevik.elcomaccess.core.app

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.meltevik.sweetpotato.app.SweetActivityInterceptor
import com.meltevik.sweetpotato.appcompat.app.SweetActionBarConfigurable
import com.meltevik.sweetpotato.appcompat.app.SweetActivityAggregate
import com.meltevik.sweetpotato.appcompat.app.SweetActivityConfigurable
import com.meltevik.sweetpotato.fragment.app.SweetFragmentConfigurable
import com.meltevik.sweetpotato.lifecycle.SweetLifeCycle

/**
 * ElcomAccessInterceptor class.
 */
class ElcomAccessInterceptor : SweetActivityInterceptor() {

    override fun instantiateAppCompatActivityAggregate(
            activity: ComponentActivity,
            activityConfigurable: SweetActivityConfigurable?,
            actionBarConfigurable: SweetActionBarConfigurable?
    ): SweetActivityAggregate {

        // The unchecked cast requires every activity passed in to be an AppCompatActivity; any
        // other ComponentActivity throws ClassCastException here.
        return ElcomAccessActivityAggregate(activity as AppCompatActivity, activityConfigurable, actionBarConfigurable)
    }

    override fun instantiateFragmentAggregate(
            fragment: Fragment,
            fragmentConfigurable: SweetFragmentConfigurable?
    ): ElcomAccessFragmentAggregate {
        return ElcomAccessFragmentAggregate(fragment, fragmentConfigurable)
    }

    override fun onLifeCycleEvent(activity: ComponentActivity, fragment: Fragment?, event: SweetLifeCycle.Event) {
        // The default handling runs first, so analytics logging happens after the framework has
        // processed the event.
        super.onLifeCycleEvent(activity, fragment, event)

        fragment?.let {
            // Only fragment ON_RESUME events on annotated classes log anything; activity-only
            // events (null fragment) and unannotated fragments are skipped. For example, each time
            // a fragment annotated with screenName "settings" resumes, a screen view is logged
            // with name "settings" and the fragment's simple class name.
            if (event == SweetLifeCycle.Event.ON_RESUME && it::class.java.isAnnotationPresent(AnalyticsTagLoggerAnnotation::class.java)) {
                it::class.java.getAnnotation(AnalyticsTagLoggerAnnotation::class.java)?.let { annotation ->
                    AnalyticsWrapper.setScreenName(annotation.screenName, it::class.java.simpleName)
                }
            }
        }
    }
}
