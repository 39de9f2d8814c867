/*
 * Observer for a String source; each emission, including null, posts a recomputed
 * checkBtnLoginEnabled() value to the mediator.
 */
package com.meltevik.elcomaccess.login.viewmodel.fragment

import androidx.lifecycle.MediatorLiveData

private fun LoginFragmentViewModel.loginEnableStringHandler(data: MediatorLiveData<Boolean>): (String?) -> Unit {
        return { data.postValue(checkBtnLoginEnabled()) }
    }
