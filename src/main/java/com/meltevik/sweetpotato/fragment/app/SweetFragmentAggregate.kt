package com.meltevik.sweetpotato.fragment.app

import androidx.fragment.app.Fragment

/**
 * The fragment's counterpart of SweetActivityAggregate; an application extends it.
 */
open class SweetFragmentAggregate(
        protected val fragment: Fragment,
        protected val fragmentConfigurable: SweetFragmentConfigurable?
) {

    /**
     * Implemented by a hosted fragment that handles back and Up presses. Returns true when the
     * press is consumed.
     */
    interface OnBackPressedListener {
        fun onBackPressed(): Boolean
    }
}
