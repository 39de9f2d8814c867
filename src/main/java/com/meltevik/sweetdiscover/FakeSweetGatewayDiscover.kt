/*
 * Simulates a gateway scan: waits for the requested discovery duration, then returns one Gateway
 * for each of the first six GatewayModels entries, ignoring the context, service types and
 * wishlist.
 */
package com.meltevik.sweetdiscover

import android.content.Context
import com.meltevik.sweetdiscover.bo.Gateway
import com.meltevik.sweetdiscover.bo.GatewaysWishlist
import kotlinx.coroutines.delay

class FakeSweetGatewayDiscover: SweetGatewayDiscoverService {
    override suspend fun scan(
        context: Context,
        serviceTypesToDiscover: List<SweetGatewayDiscoverService.ServiceTypes>,
        discoverDurationForEachServiceTypes: SweetGatewayDiscoverService.DiscoveryDuration,
        whishlist: GatewaysWishlist
    ): List<Gateway> {
        // The wait happens once for the whole call, not once per service type; for example
        // DiscoveryDuration(5, SECONDS) gives 5000 ms.
        val durationInMilliseconds = discoverDurationForEachServiceTypes.durationTimeUnit.toMillis(
            discoverDurationForEachServiceTypes.duration
        )
        delay(durationInMilliseconds)

        val results : MutableList<Gateway> = mutableListOf()
        repeat(6) {
            results.add(Gateway(
                model = Gateway.GatewayModels.values()[it].modelName,
                deviceFriendlyName = Gateway.GatewayModels.values()[it].modelName + "-XXXXXX",
                deviceIp = "x.x.x.x",
            ))
        }

        return results
    }
}
