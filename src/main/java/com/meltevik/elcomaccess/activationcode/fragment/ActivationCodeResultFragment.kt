package com.meltevik.elcomaccess.activationcode.fragment

import android.content.Intent
import android.view.View
import com.meltevik.elcomaccess.activationcode.BR
import com.meltevik.elcomaccess.activationcode.R
import com.meltevik.elcomaccess.activationcode.databinding.FragmentActivationCodeResultBinding
import com.meltevik.elcomaccess.activationcode.viewmodel.ActivationCodeResultFragmentViewModel
import com.meltevik.elcomaccess.core.app.AnalyticsWrapper
import com.meltevik.elcomaccess.core.fragment.VNextElcomAccessFragment
import com.meltevik.elcomaccess.core.provider.IntentProvider

class ActivationCodeResultFragment :
    VNextElcomAccessFragment<FragmentActivationCodeResultBinding, ActivationCodeResultFragmentViewModel>() {

    override fun layoutId() = R.layout.fragment_activation_code_result

    override fun fragmentTitleId() = com.welvera.mainview.R.string.servers_myhager_activation_title_actionbar

    // Data binding variable id of the view model
    override fun getBindingVariable() = BR.model

    override fun getViewModelClass() = ActivationCodeResultFragmentViewModel::class.java

    override fun getRetryView(): View? = null

    override fun onLoadedState() {
        super.onLoadedState()
        AnalyticsWrapper.setScreenName(
            if (viewModel?.result?.value == true) AnalyticsWrapper.SCREEN_NAME_ACCEPT_INVITATION_CODE_SUCCESS_VIEW
            else AnalyticsWrapper.SCREEN_NAME_ACCEPT_INVITATION_CODE_FAILURE_VIEW,
            javaClass.simpleName
        )
    }

    /**
     * Leaving the result goes to the home screen when asked for, otherwise back to the caller.
     */
    override fun onBackPressed(): Boolean {
        if (viewModel?.forceHome == true) {
            startActivity(IntentProvider.IntentActivity.HomeActivityIntent.intent
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
        activity?.finish()
        return true
    }
}
