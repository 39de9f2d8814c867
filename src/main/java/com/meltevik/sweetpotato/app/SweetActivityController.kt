/*
 * Registered as activity life-cycle callbacks, the controller sees each activity's creation inside
 * its super.onCreate. For an AppCompatActivity it first asks the optional redirector, then
 * attaches an aggregate to Sweet activities. Next it registers one shared fragment-callback object
 * on the activity's fragment manager and reports ON_CREATE. The fragment callbacks do the same for
 * each fragment: they attach its aggregate before the fragment's onCreate, then forward each event
 * tagged with the hosting activity.
 */
package com.meltevik.sweetpotato.app

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.meltevik.sweetpotato.appcompat.app.SweetActionBarConfigurable
import com.meltevik.sweetpotato.appcompat.app.SweetActivityConfigurable
import com.meltevik.sweetpotato.appcompat.app.SweetAppCompatActivity
import com.meltevik.sweetpotato.fragment.app.SweetFragment
import com.meltevik.sweetpotato.fragment.app.SweetFragmentConfigurable
import com.meltevik.sweetpotato.lifecycle.SweetLifeCycle.Event

/**
 * Follows the life cycle of every AppCompat activity and of its fragments: redirects an activity
 * when the redirector asks for it, gives the Sweet activities and fragments their aggregates, and
 * passes each life-cycle event to the interceptor. Other activities are left alone.
 */
class SweetActivityController(
        val interceptor: SweetActivityInterceptor,
        private val redirector: Redirector?
) : Application.ActivityLifecycleCallbacks {

    /**
     * Returns the intent to open instead of the activity being created, or null to keep it.
     */
    fun interface Redirector {
        fun redirect(activity: AppCompatActivity): Intent?
    }

    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentPreCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
            // onFragmentPreCreated runs before the fragment's own onCreate, so SweetFragment can
            // use its aggregate there. The configurable is null when the fragment does not
            // implement SweetFragmentConfigurable.
            if (f is SweetFragment<*, *, *>) {
                f.attachAggregate(interceptor.instantiateFragmentAggregate(f, f as? SweetFragmentConfigurable))
            }
        }

        override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) = dispatch(f, Event.ON_CREATE)
        override fun onFragmentStarted(fm: FragmentManager, f: Fragment) = dispatch(f, Event.ON_START)
        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) = dispatch(f, Event.ON_RESUME)
        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) = dispatch(f, Event.ON_PAUSE)
        override fun onFragmentStopped(fm: FragmentManager, f: Fragment) = dispatch(f, Event.ON_STOP)
        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) = dispatch(f, Event.ON_DESTROY)
    }

    private fun dispatch(fragment: Fragment, event: Event) {
        // A fragment with no activity produces no event.
        fragment.activity?.let { interceptor.onLifeCycleEvent(it, fragment, event) }
    }

    private fun dispatch(activity: Activity, event: Event) {
        // Non-AppCompat activities are filtered out here, because the platform calls back for
        // every activity.
        if (activity is AppCompatActivity) interceptor.onLifeCycleEvent(activity, null, event)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity !is AppCompatActivity) return
        // Redirecting does not end this method. finish only schedules the close and the activity's
        // onCreate still runs, so the aggregate below must still be attached for its lateinit
        // field to be set.
        redirector?.redirect(activity)?.let {
            activity.startActivity(it)
            activity.finish()
        }
        if (activity is SweetAppCompatActivity<*, *>) {
            activity.attachAggregate(interceptor.instantiateAppCompatActivityAggregate(
                    activity, activity as? SweetActivityConfigurable, activity as? SweetActionBarConfigurable))
        }
        // true makes the callbacks cover child fragments as well. Redirected activities are
        // registered too.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
        dispatch(activity, Event.ON_CREATE)
    }

    override fun onActivityStarted(activity: Activity) = dispatch(activity, Event.ON_START)
    override fun onActivityResumed(activity: Activity) = dispatch(activity, Event.ON_RESUME)
    override fun onActivityPaused(activity: Activity) = dispatch(activity, Event.ON_PAUSE)
    override fun onActivityStopped(activity: Activity) = dispatch(activity, Event.ON_STOP)
    /**
     * Saving state produces no event.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) = dispatch(activity, Event.ON_DESTROY)
}
