package com.meltevik.elcomaccess.core

import androidx.viewbinding.ViewBinding
import com.meltevik.elcomaccess.core.app.ElcomAccessActivityAggregate
import com.meltevik.sweetpotato.appcompat.app.SweetActionBarConfigurable
import com.meltevik.sweetpotato.appcompat.app.SweetActivityConfigurable
import com.meltevik.sweetpotato.appcompat.app.SweetAppCompatActivity

/**
 * Base of the vNext screens: an activity that hosts one fragment.
 */
abstract class VNextElcomAccessActivity<B : ViewBinding> :
        SweetAppCompatActivity<ElcomAccessActivityAggregate, B>(), SweetActivityConfigurable, SweetActionBarConfigurable
