package com.meltevik.sweetpotato.appcompat.app

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.meltevik.sweetpotato.fragment.app.SweetFragmentAggregate

/**
 * Sets up a Sweet activity once its content view is set: the action bar, the hosted fragment, and
 * the routing of back and Up presses to that fragment.
 */
open class SweetActivityAggregate(
        protected val activity: AppCompatActivity,
        protected val activityConfigurable: SweetActivityConfigurable?,
        protected val actionBarConfigurable: SweetActionBarConfigurable?
) {

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val fragment = activityConfigurable?.fragmentPlaceholderId()?.let { activity.supportFragmentManager.findFragmentById(it) }
            if ((fragment as? SweetFragmentAggregate.OnBackPressedListener)?.onBackPressed() == true) return
            // Not consumed: the default handling runs, which finishes the activity.
            isEnabled = false
            activity.onBackPressedDispatcher.onBackPressed()
            isEnabled = true
        }
    }

    open fun onCreate(savedInstanceState: Bundle?) {
        if (actionBarConfigurable?.actionBarBehavior() == SweetActionBarConfigurable.ActionBarBehavior.Up) {
            activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        val placeholderId = activityConfigurable?.fragmentPlaceholderId()
        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null && placeholderId != null) {
            val fragment = activityConfigurable!!.fragmentClass().java.getDeclaredConstructor().newInstance()
            fragment.arguments = activity.intent.extras
            activity.supportFragmentManager.beginTransaction().add(placeholderId, fragment).commit()
        }
        activity.onBackPressedDispatcher.addCallback(activity, backCallback)
    }

    /**
     * Up acts as back.
     */
    open fun onSupportNavigateUp(): Boolean {
        activity.onBackPressedDispatcher.onBackPressed()
        return true
    }
}
