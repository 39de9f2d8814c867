/*
 * Renders one gateway as a row in a gateway list and turns its taps into intents sent through
 * LocalSharedFlowManager. A full bind sets the view model on the binding and wires the delete and
 * card clicks. It also emits a reachability check on every call, so receivers get one check per
 * full rebind. Partial binds with a known payload touch only the delete button, the status icon or
 * the three error labels, and any other payload list falls back to the full bind. Each intent
 * carries the view model's category.
 */
package com.meltevik.elcomaccess.home.item

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf

import com.meltevik.elcomaccess.core.GatewayDisplayType
import com.meltevik.elcomaccess.core.app.AnalyticsWrapper
import com.meltevik.elcomaccess.home.R
import com.meltevik.elcomaccess.home.databinding.ItemVnextGatewayFragmentItemBinding
import com.meltevik.elcomaccess.home.viewmodel.item.GatewayItemViewModel
import com.meltevik.sweetpotato.content.LocalSharedFlowManager
import com.xwray.groupie.viewbinding.BindableItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The stable id is the serial number's hash widened to Long, so Groupie's diffing treats two
 * gateways with equal serials as the same row.
 */
class GatewayFragmentItem(val viewModel: GatewayItemViewModel) :
    BindableItem<ItemVnextGatewayFragmentItemBinding>(
        viewModel.gateway.deviceSerialNumber.hashCode().toLong()
    ) {
    /**
     * IO dispatcher with a SupervisorJob, so one failed emit does not cancel the other launches on
     * this scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Evaluated once when the item is built; a later change to the view model's display type is
     * not reflected here.
     */
    private val isMyWelvera = viewModel.gatewayDisplayType == GatewayDisplayType.myWelvera

    override fun initializeViewBinding(view: View): ItemVnextGatewayFragmentItemBinding =
        ItemVnextGatewayFragmentItemBinding.bind(view)

    override fun bind(binding: ItemVnextGatewayFragmentItemBinding, position: Int) {
        binding.model = viewModel
        binding.deleteServerButton.setOnClickListener {
            // Delete runs on the view model's scope, unlike the select and reachability intents,
            // which use this item's own scope.
            LocalSharedFlowManager.emit(
                viewModel.viewModelScope,
                Intent("deleteGatewayAction").apply {
                    putExtra("GATEWAY_EXTRA", viewModel.gateway)
                    addCategory(viewModel.category)
                }
            )
        }
        binding.itemCard.setOnClickListener {
            LocalSharedFlowManager.emit(
                scope,
                Intent("selectGatewayAction").apply {
                    putExtra("GATEWAY_EXTRA", viewModel.gateway)
                    // True only for myWelvera gateways.
                    putExtra("AUTO_CONNECT_EXTRA", isMyWelvera)
                    putExtra("GATEWAY_DISPLAY_TYPE", viewModel.gatewayDisplayType)
                    // Status is read at tap time, so the receiver gets whatever value the view
                    // model holds at that moment.
                    putExtra("GATEWAY_STATUS", viewModel.status)
                    addCategory(viewModel.category)
                }
            )
            // Only myWelvera selections send the friendly name as "result".
            if (isMyWelvera)
                AnalyticsWrapper.selectContentButton(
                    "myWelvera_servers_list",
                    null,
                    "select_myWelvera_server_from_list",
                    bundleOf("result" to viewModel.gateway.deviceFriendlyName)
                )
            else
                AnalyticsWrapper.selectContentButton(
                    "other_servers_list",
                    null,
                    "select_other_server_from_list",
                )
        }
        // Ask for the gateway's reachability each time the item is bound
        LocalSharedFlowManager.emit(
            scope,
            Intent("checkIsAliveGatewayAction").apply {
                putExtra("GATEWAY_EXTRA", viewModel.gateway)
                addCategory(viewModel.category)
            }
        )
        // Applies pending data-binding changes now instead of on the next frame, so the row is
        // measured with its new content.
        binding.executePendingBindings()
    }

    /**
     * The first matching branch wins: with payloads ["IS_ALIVE_PAYLOAD", "DELETE_PAYLOAD"] only
     * the delete button is updated. An empty list goes to else and does a full bind, which also
     * emits the reachability check again.
     */
    override fun bind(viewBinding: ItemVnextGatewayFragmentItemBinding, position: Int, payloads: List<Any>) {
        when {
            payloads.contains("DELETE_PAYLOAD") -> {
                viewBinding.deleteServerButton.visibility = viewModel.visibility
                viewBinding.executePendingBindings()
            }
            payloads.contains("IS_ALIVE_PAYLOAD") -> {
                // isAliveIcon is used as a drawable resource id and resolved against the row's own
                // context.
                viewBinding.gatewayStatusIcon.setImageDrawable(
                    ContextCompat.getDrawable(viewBinding.root.context, viewModel.isAliveIcon)
                )
                viewBinding.executePendingBindings()
            }
            payloads.contains("DISPLAY_MY_WELVERA_ERROR_PAYLOAD") -> {
                // The three error payloads only show their label; within this method only
                // HIDE_ERROR_PAYLOAD hides the labels again.
                viewBinding.myWelveraError.visibility = View.VISIBLE
                viewBinding.executePendingBindings()
            }
            payloads.contains("DISPLAY_VERSION_ERROR_PAYLOAD") -> {
                viewBinding.versionError.visibility = View.VISIBLE
                viewBinding.executePendingBindings()
            }
            payloads.contains("DISPLAY_STATUS_ERROR_PAYLOAD") -> {
                viewBinding.statusError.visibility = View.VISIBLE
                viewBinding.executePendingBindings()
            }
            payloads.contains("HIDE_ERROR_PAYLOAD") -> {
                viewBinding.myWelveraError.visibility = View.GONE
                viewBinding.versionError.visibility = View.GONE
                viewBinding.statusError.visibility = View.GONE
                viewBinding.executePendingBindings()
            }
            else -> {
                bind(viewBinding, position)
            }
        }
    }

    /**
     * Groupie also uses this layout as the row's view type.
     */
    override fun getLayout(): Int {
        return R.layout.item_vnext_gateway_fragment_item
    }
}
