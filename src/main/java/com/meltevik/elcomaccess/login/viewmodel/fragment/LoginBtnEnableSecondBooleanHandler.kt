/*
 * Second Boolean-source observer: it ignores the emitted value and posts a fresh
 * checkBtnLoginEnabled() result to the mediator.
 */
package com.meltevik.elcomaccess.login.viewmodel.fragment

import androidx.lifecycle.MediatorLiveData

private fun LoginFragmentViewModel.loginEnableSecondBooleanHandler(data: MediatorLiveData<Boolean>): (Boolean?) -> Unit {
        return { data.postValue(checkBtnLoginEnabled()) }
    }
