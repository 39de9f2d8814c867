/*
 * Implements the screen where the user types a gateway identifier. A button click asks the view
 * model whether that gateway exists and logs an analytics event classifying the identifier. Errors
 * from the view model appear on the identifier field. A shared-flow listener turns an
 * "OPEN_LOGIN_VIEW" event into a local login screen launch, passing on the identifier and model it
 * carries.
 */
package com.meltevik.elcomaccess.home.fragment

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.util.PatternsCompat
import com.meltevik.elcomaccess.core.GatewayDisplayType
import com.meltevik.elcomaccess.core.app.AnalyticsTagLoggerAnnotation
import com.meltevik.elcomaccess.core.app.AnalyticsWrapper
import com.meltevik.elcomaccess.core.fragment.VNextElcomAccessFragment
import com.meltevik.elcomaccess.core.provider.IntentProvider
import com.meltevik.elcomaccess.home.BR
import com.meltevik.elcomaccess.home.R
import com.meltevik.elcomaccess.home.databinding.FragmentAddServerBinding
import com.meltevik.elcomaccess.home.viewmodel.fragment.AddServerFragmentViewModel
import com.meltevik.sweetpotato.content.SweetSharedFlowListener
import com.meltevik.sweetpotato.content.SweetSharedFlowListenerProvider

@AnalyticsTagLoggerAnnotation(screenName = "add_a_server_view")
class AddServerFragment :
  VNextElcomAccessFragment<FragmentAddServerBinding, AddServerFragmentViewModel>(),
  View.OnClickListener, SweetSharedFlowListenerProvider {

  override fun layoutId(): Int? =
    R.layout.fragment_add_server

  override fun fragmentTitleId(): Int? =
    com.welvera.mainview.R.string.servers_local_server_add

  override fun getViewModelClass(): Class<AddServerFragmentViewModel> =
    AddServerFragmentViewModel::class.java

  /**
   * Returns null while the view binding does not exist.
   */
  override fun getRetryView(): View? =
    viewDatabinding?.loadingErrorAndRetry?.retry

  override fun getBindingVariable(): Int? = BR.model

  /**
   * The error value is passed to getString, so it is a string resource id, and null means no
   * error.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // bind the listener to the button
    viewDatabinding?.addServer?.setOnClickListener(this)
    // bind the lifecycle to the error live data
    viewModel?.error?.observe(viewLifecycleOwner) {
      if (it == null) {
        // no error, so we remove any error recorded
        viewDatabinding?.identifierEditText?.error = null;
      } else {
        // found an error, so we display the error on the UI
        viewDatabinding?.identifierEditText?.error = getString(it)
      }
    }
  }

  override fun onClick(view: View) {
    when (view) {
      // If the binding is null, this branch compares against null and never matches the clicked
      // view.
      viewDatabinding?.addServer -> {
        // when we have a click on the button, check whether the gateway exists
        viewModel?.isGatewayExists()
        // Analytics fire right after the existence check is started, without waiting for its
        // outcome.
        sendAnalytics()
      }
    }
  }

  private fun sendAnalytics() {
    val gatewaytype =
      if(PatternsCompat.IP_ADDRESS.matcher(viewModel?.gatewayIdentifier?.value ?: "").find()){
      "ip"
    } else{
      if(viewModel?.gatewayIdentifier?.value?.contains("-") == true){
        "netbios"
      }
      else{
        "serialnumber"
      }
    }
    // The classification is attached under the "result" key.
    AnalyticsWrapper.selectContentCustom("Item","local_login",null,"get_local_identification",
      bundleOf(RESULT_PARAMETER_KEY to gatewaytype))
  }


  override fun getSweetSharedFlowListener(): SweetSharedFlowListener =
    object : SweetSharedFlowListener {

      // Only the "OPEN_LOGIN_VIEW" action is delivered to onCollect.
      override fun getIntentFilter(): IntentFilter =
        IntentFilter().apply {
          addAction("OPEN_LOGIN_VIEW")
        }

      override fun onCollect(intent: Intent) {
        when (intent.action) {
          "OPEN_LOGIN_VIEW" -> {
            val loginIntent = IntentProvider.IntentActivity.LoginActivityIntent.intent
            // Both extras are copied from the incoming event as they are; if one is absent, a null
            // value is put.
            loginIntent.putExtra(
              "GATEWAY_IDENTIFIER_EXTRA",
              intent.getStringExtra("GATEWAY_IDENTIFIER_EXTRA")
            )
            loginIntent.putExtra(
              "GATEWAY_MODEL_EXTRA",
              intent.getSerializableExtra("GATEWAY_MODEL_EXTRA")
            )

            // Auto-connect is turned off and the display type is Local, since this is the local
            // add-server path.
            loginIntent.putExtra("AUTO_CONNECT_EXTRA", false)
            loginIntent.putExtra("GATEWAY_DISPLAY_TYPE", GatewayDisplayType.Local)
            // Assigning flags replaces any flags already on the intent with FLAG_ACTIVITY_NEW_TASK
            // alone.
            loginIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(loginIntent)
          }

          else -> Unit
        }
      }
    }

  companion object {
    private const val RESULT_PARAMETER_KEY = "result"
  }

}
