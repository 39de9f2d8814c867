/*
 * Drives a local-connection login screen: it reacts to actions emitted on a shared flow, moves the
 * view model's step flow forward from the login button and back through the back key, and hands
 * account sign-in and sign-out to external activities through result launchers.
 * getSweetSharedFlowListener filters seven actions, and onCollect turns each into a dialog, a
 * custom tab, finishing the activity, or starting the select-device activity.
 * displayMyWelveraPopup compares the session email with the entered login. On a mismatch it offers
 * a disconnect, whose successful logout result calls loginMyWelveraUser, and whose successful
 * login result then calls checkMyWelveraStep. loginBtnLoading is set to true before each launch
 * and set back to false on every result branch and whenever no intent is produced.
 */
package com.meltevik.elcomaccess.login.fragment

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.welvera.Revoke
import com.welvera.mainview.R
import com.meltevik.elcomaccess.core.app.AnalyticsTagLoggerAnnotation
import com.meltevik.elcomaccess.core.app.AnalyticsWrapper
import com.meltevik.elcomaccess.core.fragment.VNextElcomAccessFragment
import com.meltevik.elcomaccess.core.provider.IntentProvider
import com.meltevik.elcomaccess.login.BR
import com.meltevik.elcomaccess.login.databinding.FragmentLocalLoginBinding
import com.meltevik.elcomaccess.login.viewmodel.fragment.LoginFragmentViewModel
import com.meltevik.sweetmyhager.SweetMyWelveraSession
import com.meltevik.sweetpotato.content.LocalSharedFlowManager
import com.meltevik.sweetpotato.content.SweetSharedFlowListener
import com.meltevik.sweetpotato.content.SweetSharedFlowListenerProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import timber.log.Timber

@AnalyticsTagLoggerAnnotation(screenName = "local_login_view")
class LoginFragment : VNextElcomAccessFragment<FragmentLocalLoginBinding, LoginFragmentViewModel>(), View.OnClickListener, SweetSharedFlowListenerProvider {

    /**
     * Action strings that the shared-flow listener filters on and dispatches; emitters must use
     * the same values for onCollect to see them.
     */
    companion object {
        const val DISPLAY_BUSY_DIALOG_ACTION                = "displayBusyDialogAction"
        const val DISPLAY_MYHAGER_WIDGET_ACTION             = "displayMyWelveraWidgetAction"
        const val DISPLAY_SOTWARE_VERSION_DIALOG_ACTION     = "displaySoftwareVersionDialogAction"
        const val OPEN_CGU_ACTION                           = "openCGUAction"
        const val CLOSE_LOGIN_ACTION                        = "closeLoginAction"
    }

    override fun layoutId() = com.meltevik.elcomaccess.login.R.layout.fragment_local_login
    override fun fragmentTitleId() = R.string.servers_local_connection_login_cta
    override fun getViewModelClass() = LoginFragmentViewModel::class.java
    // Data binding variable id of the view model
    override fun getBindingVariable() = BR.model
    /**
     * Returns null while the binding is absent, so callers get no retry view before inflation or
     * after the view is released.
     */
    override fun getRetryView(): View? = viewDatabinding?.loadingErrorAndRetry?.retry
    /**
     * A new listener object is built on each call; its filter holds seven actions, five from the
     * companion constants and two as literal strings.
     */
    override fun getSweetSharedFlowListener(): SweetSharedFlowListener = object : SweetSharedFlowListener {
        override fun getIntentFilter(): IntentFilter {
            return IntentFilter().apply {
                addAction(DISPLAY_BUSY_DIALOG_ACTION)
                addAction(DISPLAY_MYHAGER_WIDGET_ACTION)
                addAction(DISPLAY_SOTWARE_VERSION_DIALOG_ACTION)
                addAction(OPEN_CGU_ACTION)
                addAction(CLOSE_LOGIN_ACTION)
                // These two literals are not in the companion, so the matching branches in
                // onCollect must repeat exactly the same spelling.
                addAction("BAD_GATEWAY_VERSION_ACTION")
                addAction("SELECT_DEVICE_ACTION")
            }
        }

        // An action matching no branch falls through the when and does nothing.
        override fun onCollect(intent: Intent) {
            when (intent.action) {
                DISPLAY_BUSY_DIALOG_ACTION -> displayBusyDialog()
                DISPLAY_MYHAGER_WIDGET_ACTION -> displayMyWelveraPopup()
                DISPLAY_SOTWARE_VERSION_DIALOG_ACTION -> displaySoftwareVersionDialog()
                OPEN_CGU_ACTION -> {
                    openCGU()
                    AnalyticsWrapper.selectContentCustom("link", "local_login", null, "open_terms_of_use", null)
                }
                // The activity is null when the fragment is detached, and then nothing is
                // finished.
                CLOSE_LOGIN_ACTION -> activity?.finish()
                "BAD_GATEWAY_VERSION_ACTION" -> activity?.finish()
                "SELECT_DEVICE_ACTION" -> {
                    // Copies three serializable extras from the incoming intent unchanged; an
                    // extra that is missing is forwarded as null.
                    val selectDeviceActivityIntent = IntentProvider.IntentActivity.NextSelectDeviceActivityIntent.intent
                    selectDeviceActivityIntent.apply {
                        putExtra("GATEWAY_EXTRA", intent.getSerializableExtra("GATEWAY_EXTRA"))
                        putExtra("GATEWAY_DISPLAY_TYPE", intent.getSerializableExtra("GATEWAY_DISPLAY_TYPE"))
                        putExtra("USER_LOGIN", intent.getSerializableExtra("USER_LOGIN"))
                        // Assigning flags replaces any flags already on the provided intent rather
                        // than adding to them.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    startActivity(selectDeviceActivityIntent)
                }
            }
        }

    }

    /**
     * Launchers are registered as field initializers because AndroidX requires registration before
     * the fragment reaches STARTED. Both result branches clear the login button's loading state
     * set by loginMyWelveraUser.
     */
    private val loginLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            Timber.d("A user has been login")
            // NonCancellable lets the authorization update, the UPDATE_USER_ACTION emission and
            // the step check finish even if lifecycleScope is cancelled after the result arrives.
            lifecycleScope.launch(Dispatchers.IO + NonCancellable) {
                SweetMyWelveraSession.updateUserAuthorization(result.data)
                LocalSharedFlowManager.emit(
                    lifecycleScope,
                    Intent("UPDATE_USER_ACTION")
                )
                // postValue is used because this runs on the IO dispatcher, not the main thread.
                viewModel?.loginBtnLoading?.postValue(false)
                viewModel?.checkMyWelveraStep()
            }
        } else {
            viewModel?.loginBtnLoading?.postValue(false)
        }
    }

    private val logoutLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            Timber.d("A user has been logout")
            // Unlike the login handler, this coroutine is cancellable; on success it chains
            // straight into a new sign-in, so a confirmed account switch runs logout and then
            // login.
            lifecycleScope.launch(Dispatchers.IO) {
                SweetMyWelveraSession.signOut()
                LocalSharedFlowManager.emit(
                    lifecycleScope,
                    Intent("UPDATE_USER_ACTION")
                )
                viewModel?.loginBtnLoading?.postValue(false)
                loginMyWelveraUser()
            }
        } else {
            viewModel?.loginBtnLoading?.postValue(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewDatabinding?.loginButton?.setOnClickListener(this)
        viewDatabinding?.cguText?.movementMethod = LinkMovementMethod.getInstance()

        // The LiveData carries a string resource id, and null clears the field error. Observing
        // with viewLifecycleOwner removes the observer when the view is destroyed.
        viewModel?.errorMyWelvera?.observe(viewLifecycleOwner) { integer ->
            if (integer == null) {
                viewDatabinding?.loginInputLayout?.error = null
            } else {
                viewDatabinding?.loginInputLayout?.error = getString(integer)
            }
        }

        // Same pattern as above, but connection errors are shown on the password field.
        viewModel?.errorConnection?.observe(viewLifecycleOwner) { integer ->
            Timber.d("errorConnection update with value '$integer'")
            if (integer == null) {
                viewDatabinding?.passwordInputLayout?.error = null
            } else {
                viewDatabinding?.passwordInputLayout?.error = getString(integer)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // A press is consumed and moves back one step only when the view model reports a previous
        // step; otherwise the base class decides.
        return if (viewModel?.canGoBack() == true) {
            viewModel?.previousStep()
            true
        } else super.onBackPressed()
    }

    override fun onClick(view: View?) {
        // Matches by equality against the bound login button; clicks from any other view are
        // ignored.
        when (view) {
            viewDatabinding?.loginButton -> {
                viewModel?.nextStep()
            }
        }
    }

    /**
     * The dialog cannot be dismissed without pressing OK, which calls Revoke.clear with the
     * activity and false, then steps the view model back.
     */
    private fun displaySoftwareVersionDialog() {
        MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.text_title_err_pop_up)
                .setMessage(R.string.bad_version)
                .setCancelable(false)
                .setPositiveButton(R.string.ok) { di, i ->
                    Revoke.clear(activity, false)
                    viewModel?.previousStep()
                }
                .show()
    }

    private fun displayMyWelveraPopup() {
        Timber.d("authenticated : ${SweetMyWelveraSession.isUserAuthenticated()}")
        if (SweetMyWelveraSession.isUserAuthenticated()) {
            Timber.d("email : ${SweetMyWelveraSession.email()}")
            // A null entered login with a non-null session email counts as a mismatch and shows
            // the change-account prompt.
            if (SweetMyWelveraSession.email() != viewModel?.userLogin?.value) {
                displayMyWelveraChangeAccountPopup()
            } else {
                viewModel?.checkMyWelveraStep()
            }
        } else {
            loginMyWelveraUser()
        }
    }

    private fun displayMyWelveraChangeAccountPopup() {
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(getString(R.string.servers_local_myhageraccount_connected, viewModel?.userLogin?.value ?: "-", SweetMyWelveraSession.email() ?: "-"))
            .setCancelable(false)
            .setPositiveButton(R.string.yes) { di, i ->
                disconnectUser()
                // Yes starts the logout flow; No only logs analytics and leaves the session as it
                // is.
                AnalyticsWrapper.selectContentButton("local_login", null, "disconnect_myWelvera_for_other_login")
            }
            .setNegativeButton(R.string.no) { di, i ->
                AnalyticsWrapper.selectContentButton("local_login", null, "go_back_to_local_login")
            }
            .show()
    }

    private fun disconnectUser() {
        lifecycleScope.launch(Dispatchers.IO) {
            // Loading is shown before logout is attempted; a null intent means there is nothing to
            // launch, so loading is cleared at once.
            viewModel?.loginBtnLoading?.postValue(true)
            val intent = SweetMyWelveraSession.logout()
            if (intent != null) {
                logoutLauncher.launch(intent)
            } else {
                viewModel?.loginBtnLoading?.postValue(false)
            }
        }
    }

    fun loginMyWelveraUser() {
        // Set before the coroutine starts so the button shows loading immediately; the launcher
        // result or the null branch clears it.
        viewModel?.loginBtnLoading?.postValue(true)
        lifecycleScope.launch(Dispatchers.IO) {
            // The auth intent is built on the IO dispatcher from the current entered login value.
            val intent = SweetMyWelveraSession.createAuthIntent(viewModel?.userLogin?.value)
            if (intent != null) {
                loginLauncher.launch(intent)
            } else {
                viewModel?.loginBtnLoading?.postValue(false)
            }
        }
    }

    private fun displayBusyDialog() {
        // When the fragment has no context, for example when detached, no dialog is shown.
        context?.let { context ->
            MaterialAlertDialogBuilder(context)
                .setTitle(R.string.busy)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    private fun openCGU() {
        context?.let { context ->
            val defaultColors = CustomTabColorSchemeParams.Builder()
                .setToolbarColor(ContextCompat.getColor(context, R.color.hgs_ui_toolkit_blaze_orange))
                .build()
            val intent = CustomTabsIntent.Builder()
                .setDefaultColorSchemeParams(defaultColors)
                .build()
            // Opens the URL from the cgu_url string resource in a custom tab whose toolbar uses
            // the orange theme colour; nothing opens without a context.
            intent.launchUrl(context, Uri.parse(getString(R.string.cgu_url)))
        }
    }

}
