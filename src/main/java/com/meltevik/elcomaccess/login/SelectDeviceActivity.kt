/*
 * Configures a VNextElcomAccessActivity for SelectDeviceFragment with the same basic binding
 * layout, fragmentContainer placeholder id and Up action-bar behavior as the login screen; only
 * the returned fragment class differs.
 */
package com.meltevik.elcomaccess.login

import com.meltevik.elcomaccess.core.VNextElcomAccessActivity
import com.meltevik.elcomaccess.login.databinding.ActivityBasicBinding
import com.meltevik.elcomaccess.login.fragment.SelectDeviceFragment
import com.meltevik.sweetpotato.appcompat.app.SweetActionBarConfigurable

class SelectDeviceActivity: VNextElcomAccessActivity<ActivityBasicBinding>() {


    override fun inflateViewBinding() = ActivityBasicBinding.inflate(layoutInflater)

    override fun fragmentPlaceholderId() = R.id.fragmentContainer

    override fun actionBarBehavior() = SweetActionBarConfigurable.ActionBarBehavior.Up

    override fun fragmentClass() = SelectDeviceFragment::class
}
