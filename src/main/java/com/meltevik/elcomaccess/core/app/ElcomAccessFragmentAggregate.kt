package com.meltevik.elcomaccess.core.app

import androidx.fragment.app.Fragment
import com.meltevik.sweetpotato.fragment.app.SweetFragmentAggregate
import com.meltevik.sweetpotato.fragment.app.SweetFragmentConfigurable

/**
 * The fragment aggregate.
 */
class ElcomAccessFragmentAggregate(
        fragment: Fragment,
        fragmentConfigurable: SweetFragmentConfigurable?
) : SweetFragmentAggregate(fragment, fragmentConfigurable) {



}
