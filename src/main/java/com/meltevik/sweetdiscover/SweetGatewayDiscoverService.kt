/*
 * Declares a suspending scan that discovers gateways on the local network. It also defines the
 * service types a scan can search for and a duration that pairs an amount with a TimeUnit.
 */
package com.meltevik.sweetdiscover

import android.content.Context
import com.meltevik.sweetdiscover.bo.Gateway
import com.meltevik.sweetdiscover.bo.GatewaysWishlist
import java.io.Serializable
import java.util.concurrent.TimeUnit

/**
 * interface used to discover Gateway in the local wifi network
 */
interface SweetGatewayDiscoverService
{
    // Each entry holds a service type, domain, priority, service name and port; WelveraTcp has
    // priority 1 and HttpTcp priority 2, and both use port 80.
    enum class ServiceTypes(
        val protocol: String,
        val domain: String,
        val priority : Int,
        val serviceName: String,
        val port: Int
    ) {
        WelveraTcp("_welvera._tcp.", "local.", 1, "SweetGatewayDiscoverWelveraTcp", 80),
        HttpTcp("_http._tcp.", "local.", 2, "SweetGatewayDiscoverHttpTcp", 80)
    }

    data class DiscoveryDuration(val duration: Long, val durationTimeUnit: TimeUnit) : Serializable

    /**
     * launch a scan on local wifi network
     */
    suspend fun scan(
        context: Context,
        serviceTypesToDiscover: List<ServiceTypes>,
        discoverDurationForEachServiceTypes: DiscoveryDuration,
        wishlist: GatewaysWishlist
    ): List<Gateway>
}
