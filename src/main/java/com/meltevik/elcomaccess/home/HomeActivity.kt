/*
 * Declares the home screen, hosting HomeFragment in fragmentContainer. On creation it checks
 * whether the terms of use have been accepted and, if not, launches the terms screen on top. It
 * does not override actionBarBehavior, so the base default applies.
 */
package com.meltevik.elcomaccess.home

import android.os.Bundle
import com.welvera.settings.SettingsManager
import com.meltevik.elcomaccess.core.VNextElcomAccessActivity
import com.meltevik.elcomaccess.core.provider.IntentProvider
import com.meltevik.elcomaccess.home.databinding.ActivityHomeBinding
import com.meltevik.elcomaccess.home.fragment.HomeFragment
import com.meltevik.sweetpotato.fragment.app.SweetFragment
import kotlin.reflect.KClass

class HomeActivity : VNextElcomAccessActivity<ActivityHomeBinding>() {
  override fun fragmentClass(): KClass<out SweetFragment<*, *, *>> =
    HomeFragment::class

  override fun fragmentPlaceholderId(): Int? =
    R.id.fragmentContainer

  override fun inflateViewBinding() = ActivityHomeBinding.inflate(layoutInflater)

  override fun onCreate(savedInstanceState: Bundle?) {
    // The base setup runs first, so the home fragment is in place before any terms screen is
    // started.
    super.onCreate(savedInstanceState)
    // check the terms of use validation
    if (!SettingsManager.getInstance().exist("rgpdAccepted")) {
      // if the terms of use haven't been accepted, we open the CGU screen
      startActivity(IntentProvider.IntentActivity.CGUActivityIntent.intent)
    }
  }
}
