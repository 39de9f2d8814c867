package com.welvera.doorphone.koin

import com.meltevik.sweetdiscover.SweetGatewayDiscover
import com.meltevik.sweetdiscover.SweetGatewayDiscoverLegacy
import com.meltevik.sweetdiscover.SweetGatewayDiscoverService
import org.koin.dsl.module

/**
 * Gateway discovery through NsdManager (Android N and later).
 */
val discoveryModule = module {
    single<SweetGatewayDiscoverService> { SweetGatewayDiscover() }
}

/**
 * Gateway discovery through JmDNS, before Android N.
 */
val legacyDiscoveryModule = module {
    single<SweetGatewayDiscoverService> { SweetGatewayDiscoverLegacy() }
}
