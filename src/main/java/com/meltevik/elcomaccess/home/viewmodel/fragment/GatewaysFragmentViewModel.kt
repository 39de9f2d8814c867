/*
 * Builds and drives a list of gateway items for a fragment. computeViewModel reads gateways and
 * installations from the saved state and posts one GatewayFragmentItem per gateway into items.
 * Saved gateway entities from the database and currentMode together decide which items can be
 * dismissed. The later calls find items by serial number, or by IP in toggleMode, and send string
 * payloads to them on the main thread through notifyItem. These calls do nothing until items holds
 * a value.
 */
package com.meltevik.elcomaccess.home.viewmodel.fragment

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.meltevik.domovea.bo.Installation
import com.meltevik.elcomaccess.core.GatewayDisplayType
import com.meltevik.elcomaccess.core.app.AnalyticsWrapper
import com.meltevik.elcomaccess.core.db.GatewayDatabase
import com.meltevik.elcomaccess.core.db.bo.GatewayEntity
import com.meltevik.elcomaccess.home.item.GatewayFragmentItem
import com.meltevik.elcomaccess.home.viewmodel.item.GatewayItemViewModel
import com.meltevik.sweetdiscover.bo.Gateway
import com.xwray.groupie.Group
import com.xwray.groupie.viewbinding.BindableItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import org.koin.core.component.inject

class GatewaysFragmentViewModel(application: Application, savedStateHandle: SavedStateHandle, dispatcher: CoroutineDispatcher = Dispatchers.IO) : BaseHomeViewModel(application, savedStateHandle, dispatcher) {

    private val database by inject<GatewayDatabase>()

    /**
     * Null until computeViewModel runs. deleteGateway removes entries from it, but items is not
     * rebuilt.
     */
    private var gateways: MutableList<Gateway>? = null
    private var installations: List<Installation>? = null

    /**
     * The flow is collected on dispatcher only while this LiveData has an observer. Until then its
     * value is null, so isDismissible returns false.
     */
    val savedGatewayEntities: LiveData<List<GatewayEntity>> = database.gatewayDao().getGateways().asLiveData(dispatcher)
    /**
     * Each item view model receives this value when it is created, so later changes don't reach
     * items that already exist.
     */
    var category = ""
    val items = MutableLiveData<List<Group>>()
    val currentMode = MutableLiveData(HomeFragmentViewModel.Mode.Selection)

    override suspend fun computeViewModel() {
        gateways = savedStateHandle.get<MutableList<Gateway>>("GATEWAYS_EXTRA")
        installations = savedStateHandle.get<List<Installation>>("INSTALLATIONS_EXTRA")
        // Without the gateways extra, items is never posted, and every later item call has nothing
        // to act on.
        gateways?.apply {
            // Uses postValue because computeViewModel may run off the main thread.
            items.postValue(
                this.mapIndexed { _, gateway ->
                    val gatewayItemViewModel = GatewayItemViewModel(
                        gateway = gateway,
                        selectionMode = currentMode.value ?: HomeFragmentViewModel.Mode.Selection,
                        Gateway.GatewayStatus.Unknown,
                        false,
                        false,
                        false,
                        category = category,
                        scope = viewModelScope,
                        dismissible = isDismissible(gateway),
                        displayType = savedStateHandle.get<GatewayDisplayType>("GATEWAY_DISPLAY_TYPE") ?: GatewayDisplayType.myWelvera
                    )
                    GatewayFragmentItem(gatewayItemViewModel)
                }
            )
        }
    }

    // A gateway can only be dismissed in deletion mode when it is one of the saved gateways
    private fun isDismissible(gateway: Gateway) =
        currentMode.value == HomeFragmentViewModel.Mode.Deletion &&
                savedGatewayEntities.value?.map { it.gateway }?.contains(gateway) == true

    /**
     * Returns the index the gateway had before removal. For [A, B, C], deleting B returns 1. It
     * returns -1 when the gateway is absent or gateways is null.
     */
    fun deleteGateway(gateway: Gateway): Int =
        gateways?.indexOf(gateway).also {
            gateways?.remove(gateway)
            // NonCancellable lets the database delete finish even if viewModelScope is cancelled
            // as the screen closes.
            viewModelScope.launch(dispatcher + NonCancellable) {
                database.gatewayDao().deleteBySerialNumber(gateway.deviceSerialNumber)
            }
        } ?: -1

    fun toggleMode() {
        // Sets the first Mode constant, in declaration order, that differs from the current one.
        currentMode.value = HomeFragmentViewModel.Mode.values().filter { it != currentMode.value }.first()
        // Only items whose gateway IP matches a saved entity are refreshed. isDismissible itself
        // compares whole Gateway objects.
        items.value?.forEach { item ->
            if ((savedGatewayEntities.value?.map { it.gateway.deviceIp }
                    ?.contains((item as? GatewayFragmentItem)?.viewModel?.gateway?.deviceIp) == true)) {
                (item as? GatewayFragmentItem)?.apply {
                    viewModel.dismissible = isDismissible(viewModel.gateway)
                    notifyItem(this, "DELETE_PAYLOAD")
                }
            }
        }
        // Logs analytics only when switching into Deletion mode.
        if (currentMode.value == HomeFragmentViewModel.Mode.Deletion) AnalyticsWrapper.selectContentButton("other_servers_list", null, "forget_server_from_list")
    }

    fun updateGatewayStatus(gateway: Gateway) {
        viewModelScope.launch(dispatcher) {
            // isAlive runs on dispatcher. The matching items get their status here, and the redraw
            // is then done on the main thread by notifyItem.
            val status = if (isAlive(gateway)) Gateway.GatewayStatus.Live else Gateway.GatewayStatus.Unlive
            items.value?.filterIsInstance<GatewayFragmentItem>()?.filter {
                gateway.deviceSerialNumber == it.viewModel.gateway.deviceSerialNumber
            }?.forEach { item->
                item.viewModel.status = status
                notifyItem(item, "IS_ALIVE_PAYLOAD")
            }
        }
    }

    /**
     * notifyChanged touches the adapter, so it is launched on Main. The payload lets the item
     * rebind only the affected part.
     */
    private fun notifyItem(item: BindableItem<*>, payload: String) {
        viewModelScope.launch(Dispatchers.Main) {
            item.notifyChanged(payload)
        }
    }

    /**
     * Every item whose gateway has the same serial number gets the payload, not just the first
     * match.
     */
    fun displayMyWelveraError(gateway: Gateway) {
        items.value?.filterIsInstance<GatewayFragmentItem>()?.forEach { item ->
            if (gateway.deviceSerialNumber == item.viewModel.gateway.deviceSerialNumber) {
                notifyItem(item, "DISPLAY_MY_WELVERA_ERROR_PAYLOAD")
            }
        }
    }

    fun displayVersionError(gateway: Gateway) {
        items.value?.filterIsInstance<GatewayFragmentItem>()?.forEach { item ->
            if (gateway.deviceSerialNumber == item.viewModel.gateway.deviceSerialNumber) {
                notifyItem(item, "DISPLAY_VERSION_ERROR_PAYLOAD")
            }
        }
    }

    fun displayStatusError(gateway: Gateway) {
        items.value?.filterIsInstance<GatewayFragmentItem>()?.forEach { item ->
            if (gateway.deviceSerialNumber == item.viewModel.gateway.deviceSerialNumber) {
                notifyItem(item, "DISPLAY_STATUS_ERROR_PAYLOAD")
            }
        }
    }

    /**
     * Takes no gateway, so the hide payload goes to every item.
     */
    fun hideMyWelveraError() {
        items.value?.filterIsInstance<GatewayFragmentItem>()?.forEach { item ->
            notifyItem(item, "HIDE_ERROR_PAYLOAD")
        }
    }

    /**
     * Returns true when the gateway's installation has none of the three inactive groups. A serial
     * number with no matching installation gives an empty list, so the result is true. A null
     * installations gives false.
     */
    fun isInstallationAuthorized(gateway: Gateway) = installations?.let { installations ->
        val authorizationGroups = installations.find { it.serialNumber == gateway.deviceSerialNumber }?.authorizationGroups ?: emptyList()
        listOf(
            Installation.AuthorizationGroup.INSTALLER_INACTIVE,
            Installation.AuthorizationGroup.REFERENT_INACTIVE,
            Installation.AuthorizationGroup.RESTRICTED_INACTIVE
        ).none { authorizationGroup ->
            authorizationGroups.contains(authorizationGroup)
        }
    } ?: false
}
