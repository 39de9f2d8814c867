/*
 * Declares the gateways screen, configured like the add-server activity. Only the binding type and
 * the GatewaysFragment class differ, and it keeps the Up action bar behaviour.
 */
package com.meltevik.elcomaccess.home

import com.meltevik.elcomaccess.core.VNextElcomAccessActivity
import com.meltevik.elcomaccess.home.databinding.ActivityGatewaysBinding
import com.meltevik.elcomaccess.home.fragment.GatewaysFragment
import com.meltevik.sweetpotato.appcompat.app.SweetActionBarConfigurable
import com.meltevik.sweetpotato.fragment.app.SweetFragment
import kotlin.reflect.KClass

class GatewaysActivity : VNextElcomAccessActivity<ActivityGatewaysBinding>() {

  /**
   * The binding is inflated from layoutInflater and must contain the fragmentContainer view
   * returned by fragmentPlaceholderId.
   */
  override fun inflateViewBinding() = ActivityGatewaysBinding.inflate(layoutInflater)

  override fun fragmentPlaceholderId(): Int? =
    R.id.fragmentContainer

  override fun fragmentClass(): KClass<out SweetFragment<*, *, *>> =
    GatewaysFragment::class

  override fun actionBarBehavior(): SweetActionBarConfigurable.ActionBarBehavior =
    SweetActionBarConfigurable.ActionBarBehavior.Up

}
