/*
 * Configures a VNextElcomAccessActivity to show LoginFragment: each override gives the base class
 * the basic binding layout, the fragmentContainer placeholder id, the Up action-bar behavior or
 * the fragment class.
 */
package com.meltevik.elcomaccess.login

import com.meltevik.elcomaccess.core.VNextElcomAccessActivity
import com.meltevik.elcomaccess.login.databinding.ActivityBasicBinding
import com.meltevik.elcomaccess.login.fragment.LoginFragment
import com.meltevik.sweetpotato.appcompat.app.SweetActionBarConfigurable

class LoginActivity: VNextElcomAccessActivity<ActivityBasicBinding>() {

    override fun inflateViewBinding() = ActivityBasicBinding.inflate(layoutInflater)

    override fun fragmentPlaceholderId() = R.id.fragmentContainer

    override fun actionBarBehavior() = SweetActionBarConfigurable.ActionBarBehavior.Up

    override fun fragmentClass() = LoginFragment::class
}
