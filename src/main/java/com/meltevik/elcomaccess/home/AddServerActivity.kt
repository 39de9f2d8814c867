/*
 * Declares the screen for adding a server. It supplies its base activity with the inflated
 * binding, the fragmentContainer id and AddServerFragment as the fragment class. It also selects
 * the Up action bar behaviour.
 */
package com.meltevik.elcomaccess.home

import com.meltevik.elcomaccess.core.VNextElcomAccessActivity
import com.meltevik.elcomaccess.home.databinding.ActivityAddServerBinding
import com.meltevik.elcomaccess.home.fragment.AddServerFragment
import com.meltevik.sweetpotato.appcompat.app.SweetActionBarConfigurable
import com.meltevik.sweetpotato.fragment.app.SweetFragment
import kotlin.reflect.KClass

class AddServerActivity : VNextElcomAccessActivity<ActivityAddServerBinding>() {
  override fun fragmentPlaceholderId(): Int? =
    R.id.fragmentContainer

  /**
   * The fragment named here owns the identifier field, the add button and the jump to login; this
   * activity only configures the host.
   */
  override fun fragmentClass(): KClass<out SweetFragment<*, *, *>> =
    AddServerFragment::class

  override fun inflateViewBinding(): ActivityAddServerBinding = ActivityAddServerBinding.inflate(layoutInflater)

  override fun actionBarBehavior(): SweetActionBarConfigurable.ActionBarBehavior =
    SweetActionBarConfigurable.ActionBarBehavior.Up
}
