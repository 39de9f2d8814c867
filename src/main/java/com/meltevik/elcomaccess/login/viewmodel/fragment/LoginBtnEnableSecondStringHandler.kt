/*
 * Observer for a second String source; any change, including null, re-posts checkBtnLoginEnabled()
 * to the mediator.
 */
package com.meltevik.elcomaccess.login.viewmodel.fragment

import androidx.lifecycle.MediatorLiveData

private fun LoginFragmentViewModel.loginEnableSecondStringHandler(data: MediatorLiveData<Boolean>): (String?) -> Unit {
        return { data.postValue(checkBtnLoginEnabled()) }
    }
