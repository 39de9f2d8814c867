/*
 * Pairs a server with whether its list row shows as selected.
 */
package com.welvera.doorphone.viewmodel

import com.welvera.Server

data class ServerItemViewModel(
    val server: Server,
    val isSelected: Boolean
)
