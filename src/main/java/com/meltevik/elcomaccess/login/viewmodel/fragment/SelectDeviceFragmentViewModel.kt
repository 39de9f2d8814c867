/*
 * Lists the gateway's free slots and pairs the phone to the one picked. computeViewModel fetches
 * the slots from the address the login saved and wraps each in a FreeDeviceItem; pairing pairs
 * with the stored credentials or, without them, the token calls, then fetches the provisioning and
 * opens the main screen. A failure is written into the matching item's view model and only that
 * item is refreshed, while isPairing drives the loading overlay.
 */
package com.meltevik.elcomaccess.login.viewmodel.fragment

import android.app.Application
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.welvera.ServerSearcher
import com.welvera.mainview.R
import com.welvera.settings.SettingsManager
import com.meltevik.elcomaccess.login.item.FreeDeviceItem
import com.meltevik.elcomaccess.login.viewmodel.item.FreeDeviceItemViewModel
import com.meltevik.sweetdiscover.bo.FreeDevice
import com.meltevik.sweetdiscover.bo.Gateway
import com.meltevik.sweetdiscover.provider.GatewayPreferencesProvider
import com.meltevik.sweetdiscover.ws.GatewayWebServiceCaller
import com.meltevik.sweetpotato.lifecycle.SweetViewModel
import com.xwray.groupie.Group
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Lists the gateway's free slots and pairs the phone to the one picked; then the provisioning is
 * fetched and the main screen opens.
 */
class SelectDeviceFragmentViewModel(application: Application, savedStateHandle: SavedStateHandle) : SweetViewModel(application, savedStateHandle) {

    private val gateway: Gateway? = savedStateHandle.get<Gateway>("GATEWAY_EXTRA")
    /**
     * Used as the provisioning login when no stored credentials exist, which is the case after a
     * cloud login.
     */
    private val userLogin: String = savedStateHandle.get<String>("USER_LOGIN") ?: ""
    private val isPairing = MutableLiveData(false)

    /**
     * The loading overlay shows while a pairing runs.
     */
    val loadingContainerVisibility: LiveData<Int> = isPairing.map { if (it) View.VISIBLE else View.GONE }
    val items = MutableLiveData<List<Group>>()

    /**
     * A getter, so it is computed again on each access from the gateway extra.
     */
    private val gatewayWebServiceType get() = gateway?.gatewayWebServiceType ?: GatewayWebServiceCaller.GatewayWebServiceType.TJA

    // The address the login used: remote when it set "remoteaccess".
    private val baseUrl: String
        get() = (if (SettingsManager.getInstance().getSettingStringValue("remoteaccess") == "true") gateway?.remoteUrl else null)
            ?: gateway?.localUrl ?: gateway?.remoteUrl ?: ""

    // Stored by the password login; absent after a myWelvera login, which goes with the bearer token.
    private val credentials: Pair<String, String>?
        get() = gateway?.deviceSerialNumber?.let { GatewayPreferencesProvider.getCredentialsFor(it) }
            ?.let { (login, password) -> if (login != null && password != null) login to password else null }

    override suspend fun computeViewModel() {
        // Stored credentials choose the authenticated call; without them the token overload is
        // used, and the items keep the order of the returned list.
        val devices = credentials?.let { (login, password) -> GatewayWebServiceCaller.freeDevices(baseUrl, login, password, gatewayWebServiceType) }
            ?: GatewayWebServiceCaller.freeDevices(baseUrl, gatewayWebServiceType)
        items.postValue(devices.map { FreeDeviceItem(FreeDeviceItemViewModel(it, null, viewModelScope)) })
    }

    fun pairing(freeDevice: FreeDevice) {
        isPairing.postValue(true)
        viewModelScope.launch(dispatcher) {
            // The same uuid stored setting is sent as the phone's identity to the gateway.
            val uuid = SettingsManager.getInstance().getSettingStringValue("uuid") ?: ""
            // Read once so the pairing and the provisioning use the same credentials.
            val credentials = credentials
            val error = try {
                credentials?.let { (login, password) -> GatewayWebServiceCaller.pairing(baseUrl, login, password, freeDevice, uuid, gatewayWebServiceType) }
                    ?: GatewayWebServiceCaller.pairing(baseUrl, freeDevice, uuid, gatewayWebServiceType)
                // The server saved at login is reused; a null server or a status other than 200 or
                // 304 gives the provisioning error, while an exception in pairing gives the
                // pairing error.
                val server = ServerSearcher.getServer()
                // credentials == null marks the token login, for example after a cloud login the
                // USER_LOGIN extra goes with an empty password.
                if (server != null && fetchProvisioning(getApplication(), server, credentials?.first ?: userLogin, credentials?.second ?: "", credentials == null) in listOf(200, 304)) {
                    openMainActivity(getApplication(), server)
                    null
                } else {
                    R.string.text_err_pb_pairing_prov
                }
            } catch (e: Exception) {
                Timber.w(e, "Cannot pair the phone")
                R.string.text_err_pb_pairing
            }
            isPairing.postValue(false)
            // Only the item whose freeDevice equals the one picked gets the message; if none
            // matches, no error shows.
            error?.let { message ->
                items.value?.filterIsInstance<FreeDeviceItem>()?.firstOrNull { it.viewModel.freeDevice == freeDevice }?.let { item ->
                    item.viewModel.error = getApplication<Application>().getString(message)
                    // The adapter refresh runs on the main thread, passing ERROR_PAYLOAD to the
                    // item.
                    launch(Dispatchers.Main) { item.notifyChanged(FreeDeviceItem.ERROR_PAYLOAD) }
                }
            }
        }
    }
}
