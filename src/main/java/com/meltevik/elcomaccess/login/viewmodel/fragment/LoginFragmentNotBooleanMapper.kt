/*
 * Maps each Boolean input to its negation through the androidx Function interface.
 */
package com.meltevik.elcomaccess.login.viewmodel.fragment

import androidx.arch.core.util.Function

class LoginFragmentNotBooleanMapper : Function<Boolean, Boolean> {

    override fun apply(input: Boolean): Boolean {
        return !input
    }
}
