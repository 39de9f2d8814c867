/*
 * Hosts the consent screen by inflating its binding and placing CGUFragment into the
 * fragmentContainer view. Back presses are swallowed, so the screen stays until the fragment's
 * buttons finish the activity.
 */
package com.meltevik.elcomaccess.cgu

import com.meltevik.elcomaccess.cgu.databinding.ActivityCguBinding
import com.meltevik.elcomaccess.cgu.fragment.CGUFragment
import com.meltevik.elcomaccess.core.VNextElcomAccessActivity
import com.meltevik.sweetpotato.fragment.app.SweetFragment
import kotlin.reflect.KClass

class CGUActivity : VNextElcomAccessActivity<ActivityCguBinding>() {

    override fun inflateViewBinding(): ActivityCguBinding {
        return ActivityCguBinding.inflate(layoutInflater)
    }

    override fun fragmentPlaceholderId(): Int? = R.id.fragmentContainer

    override fun fragmentClass(): KClass<out SweetFragment<*, *, *>> {
        return CGUFragment::class
    }

    /**
     * Disable the back button.
     */
    override fun onBackPressed() {
        // No call to super(), so the back press is ignored.
    }
}
