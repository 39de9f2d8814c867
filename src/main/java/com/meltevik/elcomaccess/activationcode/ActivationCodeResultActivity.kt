package com.meltevik.elcomaccess.activationcode

import com.meltevik.elcomaccess.activationcode.databinding.ActivityActivationCodeBinding
import com.meltevik.elcomaccess.activationcode.fragment.ActivationCodeResultFragment
import com.meltevik.elcomaccess.core.VNextElcomAccessActivity
import com.meltevik.sweetpotato.appcompat.app.SweetActionBarConfigurable
import com.meltevik.sweetpotato.fragment.app.SweetFragment
import kotlin.reflect.KClass

/**
 * Hosts ActivationCodeResultFragment in the same container layout as ActivationCodeActivity.
 */
class ActivationCodeResultActivity : VNextElcomAccessActivity<ActivityActivationCodeBinding>() {
    override fun inflateViewBinding() = ActivityActivationCodeBinding.inflate(layoutInflater)

    override fun fragmentPlaceholderId(): Int? = R.id.fragmentContainer

    override fun fragmentClass(): KClass<out SweetFragment<*, *, *>> = ActivationCodeResultFragment::class

    override fun actionBarBehavior() = SweetActionBarConfigurable.ActionBarBehavior.Up
}
