/*
 * Declares the pending invitations screen. It hosts PendingInvitationsFragment in
 * fragmentContainer with the same Up action bar behaviour as the other secondary screens.
 */
package com.meltevik.elcomaccess.home

import com.meltevik.elcomaccess.core.VNextElcomAccessActivity
import com.meltevik.elcomaccess.home.databinding.ActivityPendingInvitationsBinding
import com.meltevik.elcomaccess.home.fragment.PendingInvitationsFragment
import com.meltevik.sweetpotato.appcompat.app.SweetActionBarConfigurable
import com.meltevik.sweetpotato.fragment.app.SweetFragment
import kotlin.reflect.KClass

class PendingInvitationsActivity : VNextElcomAccessActivity<ActivityPendingInvitationsBinding>() {
  override fun inflateViewBinding() = ActivityPendingInvitationsBinding.inflate(layoutInflater)

  override fun fragmentPlaceholderId(): Int? =
    R.id.fragmentContainer

  /**
   * Swapping this class changes the screen content without touching the binding or the container
   * id.
   */
  override fun fragmentClass(): KClass<out SweetFragment<*, *, *>> =
    PendingInvitationsFragment::class

  override fun actionBarBehavior(): SweetActionBarConfigurable.ActionBarBehavior =
    SweetActionBarConfigurable.ActionBarBehavior.Up
}
