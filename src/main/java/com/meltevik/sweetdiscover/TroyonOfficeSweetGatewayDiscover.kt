/*
 * Returns a fixed list of six gateways with 10.0.0.x addresses after waiting once for the
 * requested discovery duration; the context, service types and wishlist do not affect the result.
 */
package com.meltevik.sweetdiscover

import android.content.Context
import com.meltevik.sweetdiscover.bo.Gateway
import com.meltevik.sweetdiscover.bo.GatewaysWishlist
import kotlinx.coroutines.delay

class TroyonOfficeSweetGatewayDiscover: SweetGatewayDiscoverService {
    override suspend fun scan(
        context: Context,
        serviceTypesToDiscover: List<SweetGatewayDiscoverService.ServiceTypes>,
        discoverDurationForEachServiceTypes: SweetGatewayDiscoverService.DiscoveryDuration,
        wishlist: GatewaysWishlist
    ): List<Gateway> {
        // The duration is converted through its TimeUnit, so DiscoveryDuration(2, SECONDS)
        // suspends for 2000 ms; cancelling the calling coroutine during the delay ends the scan
        // before any list is built.
        val durationInMilliseconds = discoverDurationForEachServiceTypes.durationTimeUnit.toMillis(
            discoverDurationForEachServiceTypes.duration
        )
        delay(durationInMilliseconds)
        return listOf(
            Gateway(model = "TJA510", deviceFriendlyName = "TJA510-F1F671", deviceIp = "10.0.0.173"),
            Gateway(model = "TJA670", deviceFriendlyName = "TJA670-F402DF", deviceIp = "10.0.0.176"),
            Gateway(model = "TJA470", deviceFriendlyName = "TJA470 (TJA470-F40103)", deviceIp = "10.0.0.177"),
            Gateway(model = "TJA560", deviceFriendlyName = "TJA560-IOT-CONTROLLER", deviceIp = "10.0.0.174"),
            Gateway(model = "TJA560", deviceFriendlyName = "XEM461-F197BB", deviceIp = "10.0.0.172"),
            Gateway(model = "RTD610A", deviceFriendlyName = "RTD610A-F1F5ED", deviceIp = "10.0.0.175")
        )
    }
}
