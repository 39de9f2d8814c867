/*
 * Renders one gateway as a card on the home screen and wires its delete and card taps to intents
 * sent through LocalSharedFlowManager. It also emits a reachability check on every full bind. Each
 * intent carries the view model's category, and the select and reachability intents also carry the
 * display type. Partial binds handle only the delete-button and status-icon payloads; every other
 * payload list, an empty one included, triggers the full bind.
 */
package com.meltevik.elcomaccess.home.item

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf

import com.meltevik.elcomaccess.core.GatewayDisplayType
import com.meltevik.elcomaccess.core.app.AnalyticsWrapper
import com.meltevik.elcomaccess.home.R
import com.meltevik.elcomaccess.home.databinding.ItemVnextGatewayHomeItemBinding
import com.meltevik.elcomaccess.home.viewmodel.item.GatewayItemViewModel
import com.meltevik.sweetpotato.content.LocalSharedFlowManager
import com.xwray.groupie.viewbinding.BindableItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The id hashes the serial number joined with the display type's string form, so the same serial
 * shown under two display types gives two distinct rows instead of one.
 */
class GatewayHomeItem(val viewModel: GatewayItemViewModel) :
    BindableItem<ItemVnextGatewayHomeItemBinding>(
        (viewModel.gateway.deviceSerialNumber + viewModel.gatewayDisplayType).hashCode().toLong()
    ) {
    /**
     * This item's own IO scope, with a SupervisorJob, carries the select and reachability emits,
     * so a failing launch leaves the others running.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Fixed at construction from the view model's display type and not re-read on later binds.
     */
    private val isMyWelvera = viewModel.gatewayDisplayType == GatewayDisplayType.myWelvera

    override fun initializeViewBinding(view: View): ItemVnextGatewayHomeItemBinding =
        ItemVnextGatewayHomeItemBinding.bind(view)

    override fun bind(binding: ItemVnextGatewayHomeItemBinding, position: Int) {
        binding.model = viewModel
        binding.deleteServerButton.setOnClickListener {
            // Delete is emitted on the view model's scope rather than this item's scope.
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
                    putExtra("GATEWAY_DISPLAY_TYPE", viewModel.gatewayDisplayType)
                    // True only for myWelvera gateways.
                    putExtra("AUTO_CONNECT_EXTRA", isMyWelvera)
                    putExtra("GATEWAY_STATUS", viewModel.status)
                    addCategory(viewModel.category)
                }
            )
            // Both branches log under "discovery_view". Only the myWelvera branch adds the friendly
            // name.
            if (isMyWelvera)
                AnalyticsWrapper.selectContentButton(
                    "discovery_view",
                    null,
                    "select_myWelvera_server_from_home",
                    bundleOf("result" to viewModel.gateway.deviceFriendlyName)
                )
            else
                AnalyticsWrapper.selectContentButton(
                    "discovery_view",
                    null,
                    "select_other_server_from_home"
                )
        }
        // Ask for the gateway's reachability each time the item is bound
        LocalSharedFlowManager.emit(
            scope,
            Intent("checkIsAliveGatewayAction").apply {
                putExtra("GATEWAY_EXTRA", viewModel.gateway)
                // The display type is sent with the reachability request as well, alongside the
                // gateway and the category.
                putExtra("GATEWAY_DISPLAY_TYPE", viewModel.gatewayDisplayType)
                addCategory(viewModel.category)
            }
        )
        // Flushes pending data-binding updates immediately so the card is measured with its new
        // values.
        binding.executePendingBindings()
    }

    /**
     * Branches are tried in order, so a list holding both "DELETE_PAYLOAD" and "IS_ALIVE_PAYLOAD"
     * updates only the delete button.
     */
    override fun bind(viewBinding: ItemVnextGatewayHomeItemBinding, position: Int, payloads: List<Any>) {
        when {
            payloads.contains("DELETE_PAYLOAD") -> {
                viewBinding.deleteServerButton.visibility = viewModel.visibility
                viewBinding.executePendingBindings()
            }
            payloads.contains("IS_ALIVE_PAYLOAD") -> {
                viewBinding.gatewayStatusIcon.setImageDrawable(
                    ContextCompat.getDrawable(viewBinding.root.context, viewModel.isAliveIcon)
                )
                viewBinding.executePendingBindings()
            }
            else -> {
                // A full rebind attaches both click listeners again and emits another reachability
                // check.
                bind(viewBinding, position)
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.item_vnext_gateway_home_item
    }
}
