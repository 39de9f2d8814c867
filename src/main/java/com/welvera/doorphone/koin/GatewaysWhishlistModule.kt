package com.welvera.doorphone.koin

import com.meltevik.sweetdiscover.bo.Gateway
import com.meltevik.sweetdiscover.bo.GatewaysWishlist
import org.koin.dsl.module

/**
 * The gateway models this app looks for: the Elcom door stations.
 */
val gatewaysWhishlistModule = module {
    single {
        GatewaysWishlist(listOf(
                Gateway.GatewayModels.TJA510,
                Gateway.GatewayModels.RTD610A,
                Gateway.GatewayModels.RTD110X,
                Gateway.GatewayModels.RTD113
        ))
    }
}
