/*
 * Wraps a list of Gateway.GatewayModels entries in one value object.
 */
package com.meltevik.sweetdiscover.bo

data class GatewaysWishlist(
    val gatewayModels: List<Gateway.GatewayModels>
)
