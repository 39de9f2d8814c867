/*
 * Turns a saved activation outcome into the icon and title shown on a result screen.
 * computeViewModel reads two Boolean extras from the SavedStateHandle and posts the result, and
 * icon and title are derived from result, so the view receives them only after that post.
 */
package com.meltevik.elcomaccess.activationcode.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import com.meltevik.elcomaccess.activationcode.R
import com.meltevik.sweetpotato.lifecycle.SweetViewModel

class ActivationCodeResultFragmentViewModel(application: Application, savedStateHandle: SavedStateHandle) : SweetViewModel(application, savedStateHandle) {

    companion object {
        const val FORCE_HOME_EXTRA = "forceHomeExtra"
        const val RESULT_EXTRA = "resultExtra"
    }

    var forceHome = false

    var result: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Recomputed each time result changes; for example, posting true yields the ok drawable and
     * the success string.
     */
    val icon: LiveData<Int> = result.map {
        when (it) {
            true -> R.drawable.ic_ok
            false -> R.drawable.ic_ko
        }
    }

    val title: LiveData<String> = result.map {
        val stringId = when (it) {
            true -> com.welvera.mainview.R.string.servers_myhager_activation_success
            false -> com.welvera.mainview.R.string.servers_myhager_activation_failure
        }
        getApplication<Application>().getString(stringId)
    }

    override suspend fun computeViewModel() {
        // A missing extra counts as false, so absent arguments show the failure icon and title
        // rather than leaving the screen blank.
        forceHome = savedStateHandle.get<Boolean>(FORCE_HOME_EXTRA) ?: false
        result.postValue(savedStateHandle.get<Boolean>(RESULT_EXTRA) ?: false)
    }
}
