/*
 * Maps the login step to a view visibility: the Login step hides the view, and any other step, or
 * null, shows it.
 */
package com.meltevik.elcomaccess.login.viewmodel.fragment

import android.view.View
import androidx.arch.core.util.Function
import com.meltevik.elcomaccess.login.viewmodel.fragment.LoginFragmentViewModel.Steps

/**************************************************************
 *                            Mapper                          *
 *************************************************************/

private class StepsLoginFlagMapper<I, O> : Function<Steps?, Int?> {
    override fun apply(input: Steps?): Int? {
        // The result is one of Android's View visibility constants, ready to pass to
        // setVisibility.
        return if (input == Steps.Login) View.GONE else View.VISIBLE
    }
}
