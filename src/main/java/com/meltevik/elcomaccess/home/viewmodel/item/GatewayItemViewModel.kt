package com.meltevik.elcomaccess.home.viewmodel.item

import android.view.View
import com.meltevik.elcomaccess.core.GatewayDisplayType
import com.meltevik.elcomaccess.home.R
import com.meltevik.elcomaccess.home.viewmodel.fragment.HomeFragmentViewModel
import com.meltevik.sweetdiscover.bo.Gateway
import kotlinx.coroutines.CoroutineScope

/**
 * State of one gateway card. The three error flags pick which error rows show.
 */
class GatewayItemViewModel(
    val gateway: Gateway,
    selectionMode: HomeFragmentViewModel.Mode,
    var status: Gateway.GatewayStatus,
    private val myWelveraError: Boolean,
    private val versionError: Boolean,
    private val statusError: Boolean,
    val category: String,
    scope: CoroutineScope,
    var dismissible: Boolean,
    displayType: GatewayDisplayType
) {
    val viewModelScope: CoroutineScope = scope
    val gatewayDisplayType: GatewayDisplayType = displayType

    val installationName: String? get() = gateway.installationName ?: gateway.displayName
    val displayName: String? get() = gateway.displayName

    /**
     * Visibility of the delete button.
     */
    val visibility: Int get() = if (dismissible) View.VISIBLE else View.GONE

    /**
     * 0 while the status is unknown, so the binding shows the orange icon.
     */
    @get:JvmName("getIsAliveIcon")
    val isAliveIcon: Int
        get() = when (status) {
            Gateway.GatewayStatus.Live -> R.drawable.ic_green
            Gateway.GatewayStatus.Unlive -> R.drawable.ic_red
            Gateway.GatewayStatus.Unknown -> 0
        }

    /**
     * The device name shows as a second line only when it differs from the installation name.
     */
    fun nameVisibility(): Int =
        if (gateway.installationName.isNullOrEmpty() || gateway.installationName == gateway.displayName) View.GONE else View.VISIBLE

    fun myWelveraErrorVisibility(): Int = if (myWelveraError) View.VISIBLE else View.GONE

    fun versionErrorVisibility(): Int = if (versionError) View.VISIBLE else View.GONE

    fun statusErrorVisibility(): Int = if (statusError) View.VISIBLE else View.GONE
}
