/*
 * Hosts the notification-disabled screen by giving its base activity three things: the inflated
 * view binding, the container id inside that layout, and NotificationDisabledFragment as the
 * fragment class to show there.
 */
package com.meltevik.elcomaccess.notification

import com.meltevik.elcomaccess.core.VNextElcomAccessActivity
import com.meltevik.elcomaccess.notification.databinding.ActivityNotificationDisabledBinding
import com.meltevik.elcomaccess.notification.fragment.NotificationDisabledFragment
import com.meltevik.sweetpotato.fragment.app.SweetFragment

import kotlin.reflect.KClass

class NotificationDisabledActivity : VNextElcomAccessActivity<ActivityNotificationDisabledBinding>() {

    override fun inflateViewBinding(): ActivityNotificationDisabledBinding {
        return ActivityNotificationDisabledBinding.inflate(layoutInflater);
    }

    /**
     * The fragmentContainer view comes from the layout that inflateViewBinding inflates, so that
     * view has to exist in that layout.
     */
    override fun fragmentPlaceholderId(): Int? {
        return R.id.fragmentContainer
    }

    override fun fragmentClass(): KClass<out SweetFragment<*, *, *>> {
        return NotificationDisabledFragment::class
    }
}
