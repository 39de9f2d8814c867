/*
 * Shows the data-sharing consent screen and reacts to its agree and disagree buttons and to a
 * shared-flow request to open the privacy notice. Each button logs an analytics event, passes the
 * answer to the view model, can start a main activity chosen by the current server type, and then
 * finishes the hosting activity. The shared-flow listener only receives OPEN_POLICY_ACTION and
 * opens the notice in a Custom Tab. Click listeners are attached in onViewCreated, once the
 * binding exists.
 */
package com.meltevik.elcomaccess.cgu.fragment

import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.welvera.ServerSearcher
import com.welvera.mainview.ISS300MainActivity
import com.welvera.mainview.MainActivity
import com.meltevik.elcomaccess.cgu.R
import com.meltevik.elcomaccess.cgu.databinding.FragmentCguBinding
import com.meltevik.elcomaccess.cgu.viewmodel.CGUFragmentViewModel
import com.meltevik.elcomaccess.core.app.AnalyticsTagLoggerAnnotation
import com.meltevik.elcomaccess.core.app.AnalyticsWrapper
import com.meltevik.elcomaccess.core.fragment.VNextElcomAccessFragment
import com.meltevik.sweetpotato.content.SweetSharedFlowListener
import com.meltevik.sweetpotato.content.SweetSharedFlowListenerProvider

@AnalyticsTagLoggerAnnotation(screenName = "data_privacy_view")
class CGUFragment : VNextElcomAccessFragment<FragmentCguBinding, CGUFragmentViewModel>(), View.OnClickListener,
    SweetSharedFlowListenerProvider {

    companion object {
        const val OPEN_POLICY_ACTION = "openPolicyAction"
    }

    override fun layoutId() = R.layout.fragment_cgu

    // Do not support retry in this screen
    override fun getRetryView(): View? = null

    override fun getBindingVariable(): Int? = 8126464

    override fun getViewModelClass(): Class<CGUFragmentViewModel> = CGUFragmentViewModel::class.java

    /**
     * The filter limits collected intents to OPEN_POLICY_ACTION, and onCollect ignores any other
     * action as well.
     */
    override fun getSweetSharedFlowListener() = object : SweetSharedFlowListener {
        override fun getIntentFilter(): IntentFilter {
            val intentFilter = IntentFilter()
            intentFilter.addAction(OPEN_POLICY_ACTION)
            return intentFilter
        }

        override fun onCollect(intent: Intent) {
            when (intent.action) {
                OPEN_POLICY_ACTION -> openPolicy()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Add click callback
        with(viewDatabinding) {
            this?.agreeButton?.setOnClickListener(this@CGUFragment)
            this?.disagreeButton?.setOnClickListener(this@CGUFragment)
            // LinkMovementMethod lets links inside the privacy text respond to taps.
            this?.privacyLeanMore?.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun onClick(view: View?) {
        // The clicked view is matched against the bound buttons by equality, and any other view
        // does nothing.
        when (view) {
            viewDatabinding?.agreeButton -> {
                AnalyticsWrapper.selectContentButton(
                    "data_privacy",
                    null,
                    "share_navigation_data"
                )
                handleUserResponse(true)
            }
            viewDatabinding?.disagreeButton -> {
                AnalyticsWrapper.selectContentButton(
                    "data_privacy",
                    null,
                    "dont_share_data"
                )
                handleUserResponse(false)
            }
        }
    }

    /**
     * Communicate Agree or Disagree response to the viewModel.
     * And go to the main screen if the arguments ask for it.
     *
     * @param isAccepted whether the user agreed
     */
    private fun handleUserResponse(isAccepted: Boolean) {
        // The answer reaches the view model before any navigation, so it is passed on even when no
        // main screen is started.
        viewModel?.handlerUserResponse(isAccepted)
        // Navigation happens only when the arguments hold this flag as true; missing arguments or
        // a missing flag just finish the activity.
        if (arguments?.getBoolean("DISPLAY_MAIN_ACTIVITY_EXTRA", false) == true) {
            activity?.let {
                // A server whose type equals this fixed device string gets ISS300MainActivity, and
                // every other server type gets MainActivity.
                val intent = if (ServerSearcher.getServer().serverType.equals("urn:schemas-elcom-de:device:iss-300:1"))
                    Intent(it, ISS300MainActivity::class.java)
                else
                    Intent(context, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // All fragment arguments, including the display flag, are forwarded to the main
                // activity, and an empty bundle is used when there are none.
                intent.putExtras(arguments ?: bundleOf())
                startActivity(intent)
            }
        }
        // Runs in both branches, so the consent activity closes whether or not a main screen was
        // started.
        activity?.finish()
    }

    private fun openPolicy() {
        // Without a context no tab opens, yet the analytics event below is still logged.
        context?.let {
            val colorSchemeParams = CustomTabColorSchemeParams.Builder()
                .setToolbarColor(ContextCompat.getColor(it, com.welvera.mainview.R.color.hgs_ui_toolkit_blaze_orange))
                .build()

            val customTabsIntent = CustomTabsIntent.Builder()
                .setDefaultColorSchemeParams(colorSchemeParams)
                .build()
            customTabsIntent.launchUrl(
                it,
                Uri.parse("https://www.meltevik.com/app-privacy-notice")
            )
        }

        AnalyticsWrapper.selectContentCustom(
            "link",
            "data_privacy",
            null,
            "open_privacy_policy",
            null
        )
    }
}
