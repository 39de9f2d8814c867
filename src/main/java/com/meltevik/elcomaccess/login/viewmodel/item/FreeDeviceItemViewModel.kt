/*
 * Wraps a discovered free device with an optional error message and a coroutine scope, for display
 * as a list item.
 */
package com.meltevik.elcomaccess.login.viewmodel.item

import android.view.View

import com.meltevik.sweetdiscover.bo.FreeDevice

import java.io.Serializable

import kotlinx.coroutines.CoroutineScope

data class FreeDeviceItemViewModel(
    val freeDevice: FreeDevice,
    var error: String?,
    val coroutineScope: CoroutineScope
) : Serializable {

    /**
     * A null or empty error hides the error view (GONE), and any text shows it (VISIBLE).
     */
    fun errorVisibility(): Int {
        return if (error.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
