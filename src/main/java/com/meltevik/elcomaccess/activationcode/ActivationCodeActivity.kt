package com.meltevik.elcomaccess.activationcode

import com.meltevik.elcomaccess.activationcode.databinding.ActivityActivationCodeBinding
import com.meltevik.elcomaccess.activationcode.fragment.ActivationCodeFragment
import com.meltevik.elcomaccess.core.VNextElcomAccessActivity
import com.meltevik.sweetpotato.appcompat.app.SweetActionBarConfigurable
import com.meltevik.sweetpotato.fragment.app.SweetFragment
import kotlin.reflect.KClass

/**
 * Hosts ActivationCodeFragment. Started by class name through IntentProvider.
 */
class ActivationCodeActivity : VNextElcomAccessActivity<ActivityActivationCodeBinding>() {
    override fun inflateViewBinding() = ActivityActivationCodeBinding.inflate(layoutInflater)

    override fun fragmentPlaceholderId(): Int? = R.id.fragmentContainer

    override fun fragmentClass(): KClass<out SweetFragment<*, *, *>> = ActivationCodeFragment::class

    override fun actionBarBehavior() = SweetActionBarConfigurable.ActionBarBehavior.Up
}
