/*
 * Base for home view models that decides whether a gateway is reachable. The protected isAlive
 * starts one async check per non-null gateway URL on the dispatcher, then races their results
 * through a channelFlow. The private overload makes the single-URL call and turns errors into
 * false.
 */
package com.meltevik.elcomaccess.home.viewmodel.fragment

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.meltevik.sweetdiscover.bo.Gateway
import com.meltevik.sweetdiscover.ws.GatewayWebServiceCaller
import com.meltevik.sweetpotato.lifecycle.SweetViewModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import timber.log.Timber

abstract class BaseHomeViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : SweetViewModel(
    application,
    savedStateHandle,
    dispatcher
), KoinComponent {

    // Checks the local and remote URLs in parallel; true as soon as one of them answers
    protected suspend fun isAlive(gateway: Gateway) =
        mutableListOf<Deferred<Boolean>>().apply {
            // Only non-null URLs get a check, so the list holds zero, one or two deferred results.
            gateway.localUrl?.apply {
                add(viewModelScope.async(dispatcher) {
                    isAlive(this@apply, gateway.gatewayWebServiceType)
                })
            }
            gateway.remoteUrl?.apply {
                add(viewModelScope.async(dispatcher) {
                    isAlive(this@apply, gateway.gatewayWebServiceType)
                })
            }
        }.run {
            // Each result is sent in its own coroutine, so results arrive in completion order. If
            // local answers false and remote answers true later, the first true ends collection
            // with true. With no URLs the flow completes empty, giving false.
            channelFlow {
                forEach { pingUrl ->
                    launch {
                        send(pingUrl.await())
                    }
                }
            }.firstOrNull { alive ->
                alive
            } ?: false
        }

    private suspend fun isAlive(baseVersUrl: String, gatewayWebServiceType: GatewayWebServiceCaller.GatewayWebServiceType): Boolean {
        // An empty URL counts as not alive without a network call.
        return if (baseVersUrl.isEmpty()) false
        else {
            // Errors become false, so await never throws for a failed URL and the other URL can
            // still answer true.
            try {
                GatewayWebServiceCaller.isAlive(baseVersUrl, gatewayWebServiceType)
            } catch (e: Exception) {
                Timber.w(e, "Failed to check if gateway is alive for $baseVersUrl")
                false
            }
        }
    }
}
