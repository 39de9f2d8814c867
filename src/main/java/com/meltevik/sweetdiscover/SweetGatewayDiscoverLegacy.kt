/*
 * Finds gateways on the local Wi-Fi network over multicast DNS and returns those whose model is in
 * a wishlist. scan holds a multicast lock for the whole run. For each requested service type, in
 * ascending priority, it opens a fresh JmDNS instance on the device's Wi-Fi address and host name,
 * collects resolved services for a fixed time, then closes it. The collected events are then
 * turned into unified attribute maps, from HTTP or Welvera property names with IP and host name
 * fallbacks, filtered by model and deduplicated by serial number.
 */
package com.meltevik.sweetdiscover

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings.Secure

import com.meltevik.sweetdiscover.bo.Gateway
import com.meltevik.sweetdiscover.bo.Gateway.GatewayWelveraTcpAttributes
import com.meltevik.sweetdiscover.bo.Gateway.GatewayHttpTcpAttributes
import com.meltevik.sweetdiscover.bo.Gateway.GatewayModels
import com.meltevik.sweetdiscover.bo.Gateway.GatewayUnifiedAttributes.FriendlyName
import com.meltevik.sweetdiscover.bo.Gateway.GatewayUnifiedAttributes.HostName
import com.meltevik.sweetdiscover.bo.Gateway.GatewayUnifiedAttributes.IpAddress
import com.meltevik.sweetdiscover.bo.Gateway.GatewayUnifiedAttributes.Manufacturer
import com.meltevik.sweetdiscover.bo.Gateway.GatewayUnifiedAttributes.ModelName
import com.meltevik.sweetdiscover.bo.Gateway.GatewayUnifiedAttributes.SerialNumber
import com.meltevik.sweetdiscover.bo.GatewaysWishlist

import java.net.InetAddress
import java.util.Collections

import javax.jmdns.JmDNS
import javax.jmdns.ServiceEvent
import javax.jmdns.ServiceInfo
import javax.jmdns.ServiceListener

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.withTimeoutOrNull

import timber.log.Timber

/**
 * Keeps no state between calls: the lock, every JmDNS instance and all collected events live only
 * inside one scan call.
 */
class SweetGatewayDiscoverLegacy : SweetGatewayDiscoverService {

    @SuppressLint("WifiManagerLeak")
    override suspend fun scan(
        context: Context,
        serviceTypesToDiscover: List<SweetGatewayDiscoverService.ServiceTypes>,
        discoverDurationForEachServiceTypes: SweetGatewayDiscoverService.DiscoveryDuration,
        wishlist: GatewaysWishlist
    ): List<Gateway> {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Either value below may be null when lookup fails, and it is passed to JmDNS.create as
        // is.
        val deviceIpAddress = getDeviceIpAddress(wifi)
        val hostName = getHostName(context)

        // Wi-Fi drivers may filter multicast packets unless a multicast lock is held. With
        // reference counting on, each acquire needs one release, which the outer finally provides
        // even when discovery throws or is cancelled.
        val multicastLock = wifi.createMulticastLock(javaClass.name)
        multicastLock.setReferenceCounted(true)
        multicastLock.acquire()
        try {

        val serviceEventsByServiceTypes =
            mutableMapOf<SweetGatewayDiscoverService.ServiceTypes, List<ServiceEvent>>()

        // mutableMapOf keeps insertion order, so this sort also decides which service type's
        // gateway is kept when two share a serial number in resolveServiceEvents.
        serviceTypesToDiscover
            .sortedBy { it.priority }
            .forEach { serviceType ->
                val jmdns = JmDNS.create(deviceIpAddress, hostName)
                try {

                // A set, so an event equal to one already collected is stored once.
                val serviceEvents = mutableSetOf<ServiceEvent>()
                val serviceTypeToDiscover = serviceType.protocol + serviceType.domain
                // Resolved services carrying exactly this name are dropped inside resolveService.
                val serviceNameToIgnore = serviceType.serviceName

                val flow = jmdns.resolveService(serviceTypeToDiscover, serviceNameToIgnore)

                // When the time runs out, the collect is cancelled, which closes the callbackFlow
                // and removes its listener. The null result is ignored and the events gathered so
                // far are kept. Example: duration 5 with TimeUnit.SECONDS gives 5000 ms.
                withTimeoutOrNull(
                    discoverDurationForEachServiceTypes.durationTimeUnit.toMillis(
                        discoverDurationForEachServiceTypes.duration
                    )
                ) {
                    flow.collect { serviceEvent ->
                        serviceEvents.add(serviceEvent)
                    }
                }

                // Stored even when empty, so every scanned type has an entry.
                serviceEventsByServiceTypes[serviceType] = serviceEvents.toList()
                } finally {
                // Runs on normal exit, exception or cancellation, so no JmDNS socket outlives its
                // service type.
                jmdns.unregisterAllServices()
                jmdns.close()
                }
            }

        return resolveServiceEvents(
            serviceEventsByServiceTypes,
            wishlist.gatewayModels
        )
        } finally {
        multicastLock.release()
        }
    }

    /**
     * WifiManager reports the IPv4 address as an int with the first octet in the lowest byte, so
     * the bytes are taken low to high. Example: 0x0101A8C0 gives C0, A8, 01, 01, i.e. 192.168.1.1.
     * Any exception yields null.
     */
    private fun getDeviceIpAddress(wifi: WifiManager): InetAddress? {
        return try {
            val ipInt = wifi.connectionInfo.ipAddress
            val ipByte = byteArrayOf(
                (ipInt shr 0).toByte(),
                (ipInt shr 8 and 0xff).toByte(),
                (ipInt shr 16 and 0xff).toByte(),
                (ipInt shr 24 and 0xff).toByte()
            )
            InetAddress.getByAddress(ipByte).also {
                Timber.d("Resolve the Device IP Address '$it'")
            }
        } catch (ex: Exception) {
            Timber.w(ex, "Cannot retrieve device I pAddress")
            null
        }
    }

    /**
     * Flattens the events in map order and keeps the first gateway per serial number. Because null
     * equals null here, only the first gateway without a serial number survives.
     */
    private fun resolveServiceEvents(
        serviceEventsByServiceTypes: Map<SweetGatewayDiscoverService.ServiceTypes, List<ServiceEvent>>,
        gatewayModelsToDiscover: List<Gateway.GatewayModels>
    ): List<Gateway> {
        val gateways = mutableListOf<Gateway>()

        serviceEventsByServiceTypes.forEach { byServiceType ->
            val serviceType = byServiceType.key
            val serviceEvents = byServiceType.value

            serviceEvents.forEach { serviceEvent ->
                resolveServiceEvent(serviceType, serviceEvent, gatewayModelsToDiscover)
                    ?.also { gateway ->
                        // Add only if gateway not already discovered
                        val gatewayAlreadyDiscovered =
                            gateways
                                .any { it.deviceSerialNumber == gateway.deviceSerialNumber }

                        if (gatewayAlreadyDiscovered.not()) {
                            gateways.add(gateway)
                        }
                    }
            }
        }

        return gateways
    }

    /**
     * Returns null unless the parsed model is found and is also one of the wished models.
     */
    private fun resolveServiceEvent(
        serviceType: SweetGatewayDiscoverService.ServiceTypes,
        serviceEvent: ServiceEvent,
        gatewayModelsToDiscover: List<Gateway.GatewayModels>
    ): Gateway? {
        val attributes = parseServiceInfoAttributes(serviceType, serviceEvent)
        val gatewayModel = parseGatewayModel(attributes)

        return if (gatewayModel != null && gatewayModelsToDiscover.contains(gatewayModel)) {
            Gateway(
                model = attributes[ModelName.attributeName],
                deviceHostName = attributes[HostName.attributeName],
                deviceManufacturer = attributes[Manufacturer.attributeName],
                deviceIp = attributes[IpAddress.attributeName],
                deviceSerialNumber = attributes[SerialNumber.attributeName],
                deviceFriendlyName = attributes[FriendlyName.attributeName]
            )
        } else {
            null
        }
    }

    /**
     * Matches case-insensitively by substring, so an advertised name such as "Acme Hub Pro"
     * matches a constant whose modelName is "hub pro". When several constants match, the first in
     * declaration order wins. A missing model attribute gives null.
     */
    private fun parseGatewayModel(serviceInfoAttributes: MutableMap<String, String>): GatewayModels? {
        val gatewayModelAsString = serviceInfoAttributes[ModelName.attributeName]

        return GatewayModels.values()
            .firstOrNull { gatewayModelAsString?.contains(it.modelName, true) == true }
    }

    private fun parseServiceInfoAttributes(
        serviceType: SweetGatewayDiscoverService.ServiceTypes,
        serviceEvent: ServiceEvent
    ): MutableMap<String, String> {
        // Only HttpTcp uses the HTTP attribute names. Every other service type is parsed with the
        // Welvera attribute names.
        var serviceInfoAttributes = if (serviceType == SweetGatewayDiscoverService.ServiceTypes.HttpTcp) {
            parseHttpTcpAttributes(serviceEvent.info)
        } else {
            parseWelveraTcpAttributes(serviceEvent.info)
        }

        // The IP falls back to the first address JmDNS resolved, and only when the TXT properties
        // gave none or an empty one.
        if (serviceInfoAttributes[IpAddress.attributeName].isNullOrEmpty()) {
            serviceEvent.info.hostAddresses.firstOrNull()?.let {
                serviceInfoAttributes[IpAddress.attributeName] = it
            }
        }

        // The host name falls back to the server name from the service record.
        if (serviceInfoAttributes[HostName.attributeName].isNullOrEmpty()) {
            serviceInfoAttributes[HostName.attributeName] = serviceEvent.info.server
        }

        return serviceInfoAttributes
    }

    /**
     * First logs every advertised property name. Then each HTTP attribute that maps to a unified
     * attribute copies its value. When several HTTP names map to the same unified key, the first
     * non-empty value in enum declaration order is kept.
     */
    private fun parseHttpTcpAttributes(serviceInfo: ServiceInfo): MutableMap<String, String> {
        Collections.list(serviceInfo.propertyNames).forEach { httpTcpAttribute ->
            Timber.d("Http attribute $httpTcpAttribute")
        }

        val serviceInfoAttributes = mutableMapOf<String, String>()

        GatewayHttpTcpAttributes.values()
            .filter { it.unifiedAttribute != null }
            .forEach { attributeKey ->
                val attributeValue = serviceInfo.getPropertyString(attributeKey.attributeName)

                attributeKey.unifiedAttribute?.also { unifiedAttribute ->
                    if (serviceInfoAttributes[unifiedAttribute.attributeName].isNullOrEmpty()) {
                        serviceInfoAttributes[unifiedAttribute.attributeName] = attributeValue
                    }
                }
            }

        return serviceInfoAttributes
    }

    /**
     * Same steps as parseHttpTcpAttributes, driven by the Welvera attribute table instead.
     */
    private fun parseWelveraTcpAttributes(serviceInfo: ServiceInfo): MutableMap<String, String> {
        Collections.list(serviceInfo.propertyNames).forEach { welveraTcpAttribute ->
            Timber.d("Welvera attribute $welveraTcpAttribute")
        }

        val serviceInfoAttributes = mutableMapOf<String, String>()

        GatewayWelveraTcpAttributes.values()
            .filter { it.unifiedAttribute != null }
            .forEach { attributeKey ->
                val attributeValue = serviceInfo.getPropertyString(attributeKey.attributeName)

                attributeKey.unifiedAttribute?.also { unifiedAttribute ->
                    if (serviceInfoAttributes[unifiedAttribute.attributeName].isNullOrEmpty()) {
                        serviceInfoAttributes[unifiedAttribute.attributeName] = attributeValue
                    }
                }
            }

        return serviceInfoAttributes
    }

    /**
     * A cold flow: the listener is registered only when collection starts and removed when it
     * ends. Only serviceResolved emits; added and removed events are just logged.
     */
    private suspend fun JmDNS.resolveService(
        protocol: String,
        serviceName: String
    ): Flow<ServiceEvent> =
        callbackFlow<ServiceEvent> {
            Timber.d("Trying to resolve service '$protocol'")

            val serviceListener = object : ServiceListener {
                override fun serviceAdded(event: ServiceEvent?) {
                    Timber.d("Service has been added '$event'")
                }

                override fun serviceRemoved(event: ServiceEvent?) {
                    Timber.d("Service has been removed '$event'")
                }

                override fun serviceResolved(event: ServiceEvent?) {
                    Timber.d("Service has been resolved '$event'")

                    event?.let {
                        if (it.name != serviceName) {
                            // trySend does not suspend, and its result is not checked, so an event
                            // the channel cannot accept is lost.
                            trySend(it)
                        }
                    }
                }
            }

            addServiceListener(protocol, serviceListener)

            // Keeps the flow open until the collector cancels it, here by the timeout in scan,
            // then unregisters the listener from this JmDNS instance.
            awaitClose {
                Timber.d("Await and close the channel")

                removeServiceListener(protocol, serviceListener)
            }
        }

    /**
     * Reads the net.hostname property through reflection. When the value is null, empty or
     * "unknown", it uses "android-" followed by the secure ANDROID_ID. Any exception, such as a
     * failed reflective lookup, yields null.
     */
    private fun getHostName(context: Context): String? {
        return try {
            // Reads the "net.hostname" system property through the hidden Build.getString method
            var localHostName = Build::class.java
                .getDeclaredMethod("getString", String::class.java)
                .apply { isAccessible = true }
                .invoke(null, "net.hostname")
                ?.toString()

            if (localHostName.isNullOrEmpty() || localHostName == "unknown") {
                localHostName = "android-${Secure.getString(context.contentResolver, Secure.ANDROID_ID)}"
            }

            localHostName.also {
                Timber.d("Resolve the hostname '$it'")
            }
        } catch (ex: Exception) {
            Timber.w(ex, "Cannot find local hostname")
            null
        }
    }
}
