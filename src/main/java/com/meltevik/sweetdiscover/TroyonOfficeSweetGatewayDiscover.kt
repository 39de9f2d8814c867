package com.meltevik.sweetdiscover

import android.content.Context
import com.meltevik.sweetdiscover.bo.Gateway
import com.meltevik.sweetdiscover.bo.GatewaysWishlist
import kotlinx.coroutines.delay

/**
 * Returns a fixed list of six gateways after the requested wait. It ignores serviceTypesToDiscover
 * and the wishlist.
 */
class TroyonOfficeSweetGatewayDiscover: SweetGatewayDiscoverService {
    override suspend fun scan(
        context: Context,
        serviceTypesToDiscover: List<SweetGatewayDiscoverService.ServiceTypes>,
        discoverDurationForEachServiceTypes: SweetGatewayDiscoverService.DiscoveryDuration,
        wishlist: GatewaysWishlist
    ): List<Gateway> {
        val durationInMilliseconds = discoverDurationForEachServiceTypes.durationTimeUnit.toMillis(
            discoverDurationForEachServiceTypes.duration
        )
        delay(durationInMilliseconds)
        // The name values do not share one format, so callers cannot assume "MODEL-SUFFIX".
        return listOf(
            Gateway(model = "TJA510", name = "TJA510-F1F671", linkLocalIpAddress = "10.0.0.173", token = "<GATEWAY_TOKEN_1>"),
            Gateway(model = "TJA670", name = "TJA670-F402DF", linkLocalIpAddress = "10.0.0.176", token = "<GATEWAY_TOKEN_2>"),
            Gateway(model = "TJA470", name = "TJA470 (TJA470-F40103)", linkLocalIpAddress = "10.0.0.177", token = "<GATEWAY_TOKEN_3>"),
            Gateway(model = "TJA560", name = "TJA560-IOT-CONTROLLER", linkLocalIpAddress = "10.0.0.174", token = "<GATEWAY_TOKEN_4>"),
            Gateway(model = "TJA560", name = "XEM461-F197BB", linkLocalIpAddress = "10.0.0.172", token = "<GATEWAY_TOKEN_5>"),
            Gateway(model = "RTD610A", name = "RTD610A-F1F5ED", linkLocalIpAddress = "10.0.0.175", token = "<GATEWAY_TOKEN_5>")
        )
    }
}
