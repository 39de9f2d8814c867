/*
 * Observer for step changes that ignores the new step and re-posts checkBtnLoginEnabled(), so the
 * button state follows each step transition.
 */
package com.meltevik.elcomaccess.login.viewmodel.fragment

import androidx.lifecycle.MediatorLiveData

private fun LoginFragmentViewModel.loginEnableStepsHandler(data: MediatorLiveData<Boolean>): (LoginFragmentViewModel.Steps?) -> Unit {
        return { data.postValue(checkBtnLoginEnabled()) }
    }
