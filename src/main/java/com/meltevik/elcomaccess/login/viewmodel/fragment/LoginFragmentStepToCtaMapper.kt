/*
 * Maps a login step to a button string resource: the Login step gives the next label, and every
 * other step gives the login label.
 */
package com.meltevik.elcomaccess.login.viewmodel.fragment

import androidx.arch.core.util.Function

import com.welvera.mainview.R

class LoginFragmentStepToCtaMapper : Function<LoginFragmentViewModel.Steps, Int> {

    override fun apply(input: LoginFragmentViewModel.Steps): Int = when (input) {
        LoginFragmentViewModel.Steps.Login -> R.string.servers_local_connection_next_cta
        else -> R.string.servers_local_connection_login_cta
    }
}
