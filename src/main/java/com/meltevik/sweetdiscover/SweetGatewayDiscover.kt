package com.meltevik.sweetdiscover

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.net.wifi.WifiManager

import com.meltevik.sweetdiscover.SweetGatewayDiscoverService.DiscoveryDuration
import com.meltevik.sweetdiscover.SweetGatewayDiscoverService.ServiceTypes
import com.meltevik.sweetdiscover.bo.Gateway
import com.meltevik.sweetdiscover.bo.Gateway.GatewayWelveraTcpAttributes
import com.meltevik.sweetdiscover.bo.Gateway.GatewayHttpTcpAttributes
import com.meltevik.sweetdiscover.bo.Gateway.GatewayModels
import com.meltevik.sweetdiscover.bo.Gateway.GatewayUnifiedAttributes
import com.meltevik.sweetdiscover.bo.GatewaysWishlist

import kotlin.coroutines.resume

import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

import timber.log.Timber

/**
 * Finds gateways over DNS-SD. The NsdManager is kept in a field because discovery, stop and
 * resolve callbacks all reach it through that field rather than through parameters.
 */
class SweetGatewayDiscover : SweetGatewayDiscoverService{

    private var nsdManager: NsdManager?=null

    /**
     * Scan all required service port to find all available Gateway interfaces on the current network
     *
     * @param context The application context
     * @param serviceTypesToDiscover The association of services definitions and protocols to discover
     * @param discoverDurationForEachServiceTypes The amount of time required for each service to scan the network. If the amount of time exceed this
     * duration, the scan is aborted and the result is returned.
     * @param whishlist The gateways models required
     * @return The list of [Gateway]. This list may be empty.
     */
    override suspend fun scan(
        context: Context,
        serviceTypesToDiscover: List<ServiceTypes>,
        discoverDurationForEachServiceTypes: DiscoveryDuration,
        whishlist: GatewaysWishlist
    ): List<Gateway> {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Wi-Fi normally filters multicast packets, so mDNS replies are only received while this
        // lock is held. It is reference counted, so the single acquire must be balanced by the
        // single release after resolution.
        val multicastLock = wifi.createMulticastLock(javaClass.name)
        multicastLock.setReferenceCounted(true)
        multicastLock.acquire()
        try {

        // Sort with priority to call first the first serviceTypes first
        val serviceTypesToDiscoverSorted = serviceTypesToDiscover.sortedBy { it.priority }
        // mutableMapOf keeps insertion order, so resolution later visits service types in priority
        // order.
        val serviceInfosByServiceTypes = mutableMapOf<ServiceTypes, List<NsdServiceInfo>>()
        for(serviceTypes in serviceTypesToDiscoverSorted) {

            // Specify for some protocols the required service information
            val serviceInfosForFlow = NsdServiceInfo().apply {
                serviceName = serviceTypes.serviceName
                serviceType = serviceTypes.protocol
                port = serviceTypes.port
            }
            val listener = object: NSDRegistrationListener {}
            val nsdManager = context.getSystemService(Context.NSD_SERVICE) as NsdManager
            // Registers a service under the type's own name; onServiceFound skips that name, so
            // this device's registration is never collected as a gateway.
            nsdManager.registerService(serviceInfosForFlow, NsdManager.PROTOCOL_DNS_SD, listener)
            // Must be set before the flow below is collected, because the flow body and
            // resolveService read the field, not the local.
            this.nsdManager=nsdManager
            val discoverServiceTypeFlow = discoverServiceType(serviceTypes)
            val serviceInfos = mutableListOf<NsdServiceInfo>()
            // For example, a duration of 5 in SECONDS gives 5000 ms.
            val listeningTimeInMilliseconds = discoverDurationForEachServiceTypes.durationTimeUnit.toMillis(discoverDurationForEachServiceTypes.duration)
            // The collection only ends on timeout or when a failure closes the channel. The
            // timeout's null result is ignored, and whatever was added to serviceInfos before it
            // is kept.
            withTimeoutOrNull(listeningTimeInMilliseconds) {
                discoverServiceTypeFlow.collect {
                    serviceInfos.add(it)
                    Timber.d("Collects and adds the service info '$it'")
                }
            }
            // Unregisters with the same listener instance that was used to register.
            try {
                this.nsdManager?.unregisterService(listener)
            } catch (e: IllegalArgumentException) {
                Timber.w(e, "Service was not registered")
            }
            serviceInfosByServiceTypes[serviceTypes] = serviceInfos
        }
        // Flow window is closed.
        val welveraModels = whishlist.gatewayModels
        return resolveServices(welveraModels, serviceInfosByServiceTypes)
        } finally {
            multicastLock.release()
        }
    }

    /**
     * Retrieve [NsdServiceInfo] for each available service on the current network for a certain protocol type
     *
     * @param serviceType The service type protocol to scan
     * @return a [Flow] on which you can subscribe to receive [NsdServiceInfo]
     */
    private suspend fun discoverServiceType(serviceType: ServiceTypes): Flow<NsdServiceInfo> = callbackFlow {

        val discoverListener = object : NsdManager.DiscoveryListener {

            override fun onDiscoveryStarted(regType: String) {
                Timber.d("onDiscoveryStarted: '$regType'")
            }

            override fun onServiceFound(service: NsdServiceInfo) {
                Timber.d("onServiceFound: '$service'")
                // Drops the service registered by scan itself, which has the same name.
                if (service.serviceName != serviceType.serviceName) {
                    trySend(service)
                }
            }

            override fun onServiceLost(service: NsdServiceInfo) {
                Timber.d("inServiceLost '$service'")
            }

            override fun onDiscoveryStopped(serviceType: String) {
                Timber.d("onDiscoveryStopped: $serviceType")
            }

            override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
                Timber.w("onStartDiscoveryFailed '$serviceType' with errorCode $errorCode")
                stopServiceDiscovery()
            }

            override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {
                Timber.w("onStopDiscoveryFailed '$serviceType' with errorCode $errorCode")
                stopServiceDiscovery()
            }

            // Closing the channel ends the collection in scan early instead of waiting for the
            // timeout.
            private fun stopServiceDiscovery() {
                try {
                    nsdManager?.stopServiceDiscovery(this)
                } catch (e: Exception) {
                    Timber.e(e, "Failed to stop service discovery")
                }
                channel.close()
            }
        }

        nsdManager?.discoverServices(serviceType.protocol, NsdManager.PROTOCOL_DNS_SD, discoverListener)

        // Runs when the timeout cancels the collection or the channel is closed, so discovery
        // never outlives its time window.
        awaitClose{
            Timber.d("Await and close the channel")
            try {
                nsdManager?.stopServiceDiscovery(discoverListener)
            } catch (e: IllegalArgumentException) {
                Timber.w(e, "Service discovery was not active")
            }
        }
    }

    /**
     * Resolve each [NsdServiceInfo] into its host address and add it to the result list.
     * The resolution will be done on each element of the parameter [serviceInfosByServiceTypes].
     *
     * @param serviceInfosByServiceTypes Each [NsdServiceInfo] will be resolved with its required parameter contains
     * in its corresponding [ServiceTypes] element.
     *
     * @return The resolved gateways, one per serial number
     */
    private suspend fun resolveServices(
        gatewayModelsToDiscover: List<GatewayModels>,
        serviceInfosByServiceTypes: Map<ServiceTypes, List<NsdServiceInfo>>
    ): List<Gateway> {
        val result = mutableListOf<Gateway>()
        for(serviceInfosByServiceType in serviceInfosByServiceTypes) {
            // Used only for its side effects. Each resolveService call suspends until its callback
            // fires, so services are resolved one at a time.
            serviceInfosByServiceType.value.map {
                // Try to resolve the service to obtain the split parameter with its associated value
                val gateway = resolveService(gatewayModelsToDiscover, serviceInfosByServiceType.key, it)
                // The first gateway per serial number wins. Because types are visited in priority
                // order, the highest-priority type's copy is kept. Gateways with a null serial
                // number also count as duplicates of each other.
                if(gateway!=null && !result.any{result -> result.deviceSerialNumber == gateway.deviceSerialNumber}) {
                    result += gateway
                }
            }
        }
        return result
    }

    /**
     * Resolve an NdsServiceInfo into its host address.
     * The resolution will be done on the element of the parameter [nds].
     *
     * @param gatewayModelsToDiscover The required model to be retrieved.
     * @param serviceType The protocol type and its associated port and service name we are trying to resolve.
     * @param nds The NdsServiceInfo to try to resolve
     *
     * @return The resolved [Gateway] or null.
     */
    private suspend fun resolveService(
        gatewayModelsToDiscover: List<GatewayModels>,
        serviceType: ServiceTypes,
        nds: NsdServiceInfo
    ) = suspendCancellableCoroutine<Gateway?> { continuation ->
        nsdManager?.resolveService(nds, object: NsdManager.ResolveListener {

            override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
                Timber.w("onResolveFailed: '$serviceInfo' (error code :'$errorCode')")
                // Resuming with null skips this service instead of failing the whole scan.
                continuation.resume(null)
            }

            override fun onServiceResolved(serviceInfo: NsdServiceInfo) {
                Timber.d("Successfully resolve service: '$serviceInfo'")
                val parsedParametersMap = parseServiceInfoAttributes(serviceType, serviceInfo)
                val model = parseGatewayModel(parsedParametersMap)
                // A gateway is returned only if a model was recognised and it is in the wishlist.
                if(model!=null && gatewayModelsToDiscover.contains(model)) {
                    continuation.resume(Gateway(parsedParametersMap[GatewayUnifiedAttributes.ModelName.attributeName],
                        parsedParametersMap[GatewayUnifiedAttributes.HostName.attributeName],
                        parsedParametersMap[GatewayUnifiedAttributes.Manufacturer.attributeName],
                        parsedParametersMap[GatewayUnifiedAttributes.IpAddress.attributeName],
                        parsedParametersMap[GatewayUnifiedAttributes.SerialNumber.attributeName],
                        parsedParametersMap[GatewayUnifiedAttributes.FriendlyName.attributeName]))
                }
                else{
                    Timber.d("The current serviceInfo retrieved doesn't match with the Acme services required : $serviceInfo)")
                    continuation.resume(null)
                }
            }
        })
    }

    /**
     * Retrieve the gateway model reference from the raw attributes parsed.
     *
     * @param serviceInfoAttributes The raw attributes parsed from the service attribute provided by the gateway.
     * @return the GatewayModels enum associated with its model if the name field value contain a GatewayModels name. Otherwise return null.
     */
    internal fun parseGatewayModel(serviceInfoAttributes: Map<String, String?>): GatewayModels? {
        // Matching is a case-insensitive substring test in enum declaration order, so the first
        // declared model whose name appears in the model-name value wins. A missing value yields
        // null.
        for(gatewayModel in GatewayModels.values()) {
           val attributeValue = serviceInfoAttributes[GatewayUnifiedAttributes.ModelName.attributeName]
           if(attributeValue?.contains(gatewayModel.modelName, true) == true ) {
               return gatewayModel
           }
        }
        return null
    }

    /**
     * Parse the service info attributes corresponding to the serviceType
     *
     * @param serviceType The protocol type we are resolving to be able to extract the right parameters values.
     * Some protocol contains associated parameters which other don't have and this requires 2 specific enum to manage it.
     * Moreover both will be set the same way in the returning map.
     * @param serviceInfo NsdServiceInfo to retrieve the attributes from.
     * @return The GateWay's parameters parsed from the NsdServiceInfo argument with the parameters names as "key" and its value as "value".
     */
    internal fun parseServiceInfoAttributes(serviceType: ServiceTypes, serviceInfo: NsdServiceInfo): MutableMap<String, String?> {
        // HttpTcp uses its own attribute names. Every other type is parsed with the Welvera
        // attribute set.
        val rawServiceInfoAttributes = when (serviceType) {
            ServiceTypes.HttpTcp -> {
                parseHttpTcpAttributes(serviceInfo.attributes)
            }
            else -> { //For now both the other types are the same
                parseWelveraTcpAttributes(serviceInfo.attributes)
            }
        }

        // Fall back on the resolved host when the attributes don't provide the address or the host name
        if(rawServiceInfoAttributes[GatewayUnifiedAttributes.IpAddress.attributeName].isNullOrEmpty()) {
            rawServiceInfoAttributes[GatewayUnifiedAttributes.IpAddress.attributeName] = serviceInfo.host.hostAddress
        }
        if(rawServiceInfoAttributes[GatewayUnifiedAttributes.HostName.attributeName].isNullOrEmpty()) {
            rawServiceInfoAttributes[GatewayUnifiedAttributes.HostName.attributeName] = serviceInfo.host.hostName
        }
        return rawServiceInfoAttributes
    }

    private fun parseHttpTcpAttributes(rawServiceInfoAttributes: Map<String, ByteArray?>): MutableMap<String, String?> {

        rawServiceInfoAttributes.forEach{
            var bytesValue = it.value
            // Decoding uses the platform default charset.
            val stringValue = bytesValue?.let { bytesValue -> String(bytesValue) }
            Timber.d("Http attribute ${it.key} with value $stringValue")
        }

        // The first non-empty value found for a unified attribute is kept
        val parsedAttributes = mutableMapOf<String, String?>()
        // Only attributes mapped to a unified name are kept. When several map to the same name,
        // the first non-empty value in enum order wins, and a later value may replace an earlier
        // null or empty one.
        GatewayHttpTcpAttributes.values().filter { it.unifiedAttribute!=null }.forEach {attribute ->
            val bytesValue = rawServiceInfoAttributes[attribute.attributeName]
            val stringValue = bytesValue?.let { bytesValue -> String(bytesValue) }
            attribute.unifiedAttribute?.attributeName?.let{ unifiedAttributeName ->
                if(parsedAttributes[unifiedAttributeName].isNullOrEmpty()){
                    parsedAttributes[unifiedAttributeName] = stringValue
                }
            }
        }
        return parsedAttributes
    }

    private fun parseWelveraTcpAttributes(rawServiceInfoAttributes: Map<String, ByteArray?>): MutableMap<String, String?> {

        rawServiceInfoAttributes.forEach{
            var bytesValue = it.value
            val stringValue = bytesValue?.let { bytesValue -> String(bytesValue) } ?: "null"
            Timber.d("Acme attribute ${it.key} with value $stringValue")
        }

        // The first non-empty value found for a unified attribute is kept
        val parsedAttributes = mutableMapOf<String, String?>()
        // Same rule as for HTTP: the first non-empty value per unified name, in enum order.
        GatewayWelveraTcpAttributes.values().filter { it.unifiedAttribute!=null }.forEach {attribute ->
            val bytesValue = rawServiceInfoAttributes[attribute.attributeName]
            val stringValue = bytesValue?.let { bytesValue -> String(bytesValue) }
            attribute.unifiedAttribute?.attributeName?.let { unifiedAttributeName ->
                if(parsedAttributes[unifiedAttributeName].isNullOrEmpty()){
                    parsedAttributes[unifiedAttributeName] = stringValue
                }
            }
        }
        return parsedAttributes
    }

    // Registration listener whose callbacks do nothing by default
    interface NSDRegistrationListener: NsdManager.RegistrationListener {
        /**
         * Registration results are ignored, so a failed registration does not stop discovery.
         */
        override fun onRegistrationFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {}
        override fun onServiceRegistered(serviceInfo: NsdServiceInfo) {}
        override fun onServiceUnregistered(serviceInfo: NsdServiceInfo) {}
        override fun onUnregistrationFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {}

    }

}
