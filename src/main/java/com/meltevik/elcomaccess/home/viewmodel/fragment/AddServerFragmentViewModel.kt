/*
 * Checks whether a gateway identifier the user typed matches a known gateway model. Each wishlist
 * model is probed in parallel, both on the local network and at its remote HTTPS host, and the
 * first model that answers is used. The identifier and the loading flag are LiveData that together
 * drive whether the button is enabled. isGatewayExists runs the search on the dispatcher. It then
 * either emits an OPEN_LOGIN_VIEW intent or posts an error, and clears the loading flag. The
 * probes also write the "remoteaccess" setting.
 */
package com.meltevik.elcomaccess.home.viewmodel.fragment

import android.app.Application
import android.content.Intent
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.welvera.mainview.R
import com.welvera.settings.SettingsManager
import com.meltevik.sweetdiscover.LocalHostnameResolver
import com.meltevik.sweetdiscover.bo.Gateway
import com.meltevik.sweetdiscover.bo.GatewaysWishlist
import com.meltevik.sweetdiscover.ws.GatewayWebServiceCaller
import com.meltevik.sweetpotato.content.LocalSharedFlowManager
import com.meltevik.sweetpotato.lifecycle.SweetViewModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class AddServerFragmentViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
) : SweetViewModel(application, savedStateHandle), KoinComponent {

    private val gatewaysWhishlist: GatewaysWishlist by inject()

    val gatewayIdentifier = MutableLiveData<String?>("")
    val title = MutableLiveData<String?>(application.resources.getQuantityString(R.plurals.servers_local_server_sectiontitle, 1))
    val isButtonLoading = MutableLiveData(false)
    val isButtonEnabled = MediatorLiveData<Boolean>()
    val error = MutableLiveData<Int?>(null)

    init {
        // Both sources recompute the button state, so it reacts to typing and to the start and end
        // of loading.
        isButtonEnabled.addSource(gatewayIdentifier) { checkIfButtonIdEnabled() }
        isButtonEnabled.addSource(isButtonLoading) { checkIfButtonIdEnabled() }
    }

    override suspend fun computeViewModel() {
    }

    private fun checkIfButtonIdEnabled() {
        // The button is enabled only for a non-empty identifier while loading is exactly false.
        // For example, "" gives false, and "abc" while loading also gives false.
        isButtonEnabled.postValue(
            gatewayIdentifier.value?.isNotEmpty() == true &&
                    isButtonLoading.value == false)
    }

    private suspend fun findGatewayModel(gatewayIdentifier: String): Gateway.GatewayModels? {
        // Local probes are added before remote ones, but list order does not decide the result.
        val deferredList = mutableListOf<Deferred<Gateway.GatewayModels?>>()

        // Check if the identifier resolves to a gateway on the local network
        for (gatewayModels in gatewaysWhishlist.gatewayModels.distinctBy { gatewayModel ->
            gatewayModel.remoteHost to
                    gatewayModel.gatewayWebServiceType
        }.filter {
            // Local probes are deduplicated by the pair of remote host and service type. Each
            // probe resolves the same identifier and differs only in the service type it sends.
            it.remoteHost != null
        }) {
            deferredList.add(
                viewModelScope.async(dispatcher) {
                    try {
                        // A null or empty resolution means the identifier has no local match, so
                        // this probe yields null.
                        val baseUrl = LocalHostnameResolver.tryResolveLocalHostname(
                            gatewayIdentifier
                        )
                        if (baseUrl.isNullOrEmpty()) {
                            return@async null
                        }
                        GatewayWebServiceCaller.isAlive(
                            "http://$baseUrl",
                            gatewayModels.gatewayWebServiceType
                        ).run {
                            if (this@run) {
                                // A gateway that answers locally switches remote access off.
                                SettingsManager.getInstance().setSettingStringValue("remoteaccess", "false")
                                gatewayModels
                            } else {
                                null
                            }
                        }
                    } catch (e: Exception) {
                        Timber.w(e, "Cannot check is the gateway exists locally $gatewayIdentifier")
                        null
                    }
                }
            )
        }

        // Check if the identifier is reachable as a remote gateway
        for (gatewayModel in gatewaysWhishlist.gatewayModels.distinctBy { gatewayModel ->
            gatewayModel.remoteHost
        }.filter {
            // Remote probes are deduplicated by remoteHost alone, so only the first service type
            // per host is tried.
            it.remoteHost != null
        }) {
            deferredList.add(
                viewModelScope.async(dispatcher) {
                    try {
                        // This is written before the request, whatever its outcome.
                        SettingsManager.getInstance().setSettingStringValue("remoteaccess", "true")
                        GatewayWebServiceCaller.isAlive(
                            "https://$gatewayIdentifier${gatewayModel.remoteHost}",
                            gatewayModel.gatewayWebServiceType
                        ).run {
                            if (this@run) {
                                gatewayModel
                            } else {
                                null
                            }
                        }
                    } catch (e: Exception) {
                        Timber.w(e, "Cannot check is the gateway exists remotely $gatewayIdentifier")
                        null
                    }
                }
            )
        }

        // The first non-null answer among all checks wins
        return channelFlow {
            for (deferred in deferredList) {
                // Each await runs in its own child coroutine, so results are sent in completion
                // order.
                launch {
                    send(deferred.await())
                }
            }
        }.firstOrNull {
            // Collection stops at the first non-null model. If every probe returns null, or there
            // were no probes, the result is null.
            it != null
        }
    }

    fun isGatewayExists() {
        // These setters run synchronously on the caller's thread. The coroutine below uses
        // postValue because it runs on the dispatcher.
        error.value = null
        isButtonLoading.value = true
        viewModelScope.launch(dispatcher) {
            // A null identifier stops the search after clearing loading. An empty string still
            // proceeds.
            val gatewayIdentifier = gatewayIdentifier.value ?: run {
                isButtonLoading.postValue(false)
                return@launch
            }
            val gatewayModel = findGatewayModel(
                gatewayIdentifier = gatewayIdentifier
            )
            if (gatewayModel != null) {
                Intent("OPEN_LOGIN_VIEW").also {
                    it.putExtra("GATEWAY_IDENTIFIER_EXTRA", gatewayIdentifier)
                    it.putExtra("GATEWAY_MODEL_EXTRA", gatewayModel)
                    LocalSharedFlowManager.emit(viewModelScope, it)
                }
            } else {
                error.postValue(R.string.servers_local_connection_manuel_error)
            }
            // Loading is cleared after both the success path and the error path.
            isButtonLoading.postValue(false)
        }
    }

}
