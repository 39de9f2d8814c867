package com.meltevik.elcomaccess.activationcode.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.meltevik.domovea.ws.DomoveaWebServiceCaller
import com.meltevik.elcomaccess.core.provider.IntentProvider
import com.meltevik.sweetpotato.lifecycle.SweetViewModel
import kotlinx.coroutines.launch
import timber.log.Timber

class ActivationCodeFragmentViewModel(application: Application, savedStateHandle: SavedStateHandle) : SweetViewModel(application, savedStateHandle) {

    val activationCode1 = MutableLiveData("")
    val activationCode2 = MutableLiveData("")
    val activationCode3 = MutableLiveData("")
    val activationCode4 = MutableLiveData("")
    val activationCode5 = MutableLiveData("")
    val activationCode6 = MutableLiveData("")
    private val codes = listOf(activationCode1, activationCode2, activationCode3, activationCode4, activationCode5, activationCode6)

    val isLoading = MutableLiveData(false)
    val isEditTextEnabled: LiveData<Boolean> = isLoading.map { !it }

    /**
     * Enabled once all six boxes hold a character and no verification is running.
     */
    val isButtonEnabled = MediatorLiveData<Boolean>().apply {
        codes.forEach { code -> addSource(code) { value = checkButtonEnabled() } }
        addSource(isLoading) { value = checkButtonEnabled() }
    }

    private fun checkButtonEnabled() = isLoading.value != true && codes.all { !it.value.isNullOrEmpty() }

    override suspend fun computeViewModel() {
        // A code from a deep link fills the boxes, one character each.
        savedStateHandle.get<String>("ACTIVATION_CODE_EXTRA")?.take(codes.size)?.forEachIndexed { index, char ->
            codes[index].postValue(char.toString())
        }
    }

    /**
     * Accepts the invitation for the typed code, then opens the result screen.
     */
    fun verifyActivationCode(forceHome: Boolean) {
        isLoading.postValue(true)
        viewModelScope.launch(dispatcher) {
            val code = codes.joinToString("") { it.value ?: "" }
            val result = try {
                DomoveaWebServiceCaller.acceptInvitation(code)
            } catch (e: Exception) {
                Timber.w(e, "Cannot accept the invitation")
                false
            }
            isLoading.postValue(false)
            openResultActivity(result, forceHome)
        }
    }

    fun openResultActivity(result: Boolean, forceHome: Boolean) {
        val intent = IntentProvider.IntentActivity.ActivationCodeResultActivityIntent.intent.apply {
            putExtra(ActivationCodeResultFragmentViewModel.RESULT_EXTRA, result)
            putExtra(ActivationCodeResultFragmentViewModel.FORCE_HOME_EXTRA, forceHome)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        getApplication<Application>().startActivity(intent)
    }
}
