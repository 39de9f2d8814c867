/*
 * Builds a MediatorLiveData observer for a Boolean source that ignores the emitted value and posts
 * checkBtnLoginEnabled().
 */
package com.meltevik.elcomaccess.login.viewmodel.fragment

import androidx.lifecycle.MediatorLiveData

private fun LoginFragmentViewModel.loginEnableBooleanHandler(data: MediatorLiveData<Boolean>): (Boolean?) -> Unit {
        return { data.postValue(checkBtnLoginEnabled()) }
    }
