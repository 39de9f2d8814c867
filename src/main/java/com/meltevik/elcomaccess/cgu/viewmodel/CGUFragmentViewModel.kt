/*
 * Backs the consent screen with a privacy notice that is clickable over its whole text, and one
 * entry point for the user's answer. The two are independent: a tap only signals the fragment
 * through the shared flow, while the answer writes the setting and toggles analytics in one call.
 * computeViewModel loads nothing, so all state exists from construction.
 */
package com.meltevik.elcomaccess.cgu.viewmodel

import android.app.Application
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.welvera.mainview.R
import com.welvera.settings.SettingsManager
import com.meltevik.elcomaccess.core.app.AnalyticsWrapper
import com.meltevik.sweetpotato.content.LocalSharedFlowManager
import com.meltevik.sweetpotato.lifecycle.SweetViewModel

class CGUFragmentViewModel(application: Application, savedStateHandle: SavedStateHandle) : SweetViewModel(application, savedStateHandle) {

    /**
     * The privacy notice text. Tapping it emits openPolicyAction, which CGUFragment handles.
     */
    val privacyLeanMore = SpannableStringBuilder(application.getString(R.string.data_privacy_learn_more)).apply {
        // The span runs from 0 to the text's length, so any tap on the notice counts. The
        // exclusive-exclusive flags keep text inserted at either end outside the link.
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                LocalSharedFlowManager.emit(viewModelScope, Intent("openPolicyAction"))
            }
        }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override suspend fun computeViewModel() {
        // Nothing to load
    }

    /**
     * Stores the answer as the analytics consent and applies it right away.
     */
    fun handlerUserResponse(isAccepted: Boolean) {
        SettingsManager.getInstance().setSettingBooleanValue("rgpdAccepted", isAccepted)
        AnalyticsWrapper.toggleCollection(isAccepted)
    }
}
