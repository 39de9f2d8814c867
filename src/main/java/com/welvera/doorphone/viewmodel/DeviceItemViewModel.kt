/*
 * Pairs a device with whether its list row shows as selected.
 */
package com.welvera.doorphone.viewmodel

import com.welvera.Device

data class DeviceItemViewModel(
    val device: Device,
    val isSelected: Boolean
)
