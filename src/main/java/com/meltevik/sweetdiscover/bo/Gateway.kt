/*
 * Models one discovered gateway and derives everything the app shows or opens for it from a few
 * raw fields. Every derived property is a getter, so it is recomputed on each access rather than
 * stored; most of them depend on gatewayModel. gatewayModel matches the raw model or external id
 * against the GatewayModels table, which supplies the remote host, configurator path, icon and
 * web-service type. The nested attribute enums map protocol-specific key names onto the common
 * GatewayUnifiedAttributes keys.
 */
package com.meltevik.sweetdiscover.bo

import com.meltevik.sweetdiscover.R
import com.meltevik.sweetdiscover.ws.GatewayWebServiceCaller
import java.io.Serializable

data class Gateway (
    val model: String? = null,
    val deviceHostName: String? = null,
    val deviceManufacturer: String? = null,
    val deviceIp: String? = null,
    val deviceSerialNumber: String? = null,
    val deviceFriendlyName: String? = null,
    /** Installation Fields */
    val installationName: String? = null,
    val installationRemoteUrl: String? = null,
    val installationExternalId: String? = null,
    val isLocked: Boolean? = null,
): Serializable {
    /**
     * Only a null friendly name falls back to the host name; an empty friendly name is returned as
     * is.
     */
    val displayName get() = deviceFriendlyName ?: deviceHostName
    val localUrl get() = if(deviceIp.isNullOrEmpty().not()) "http://${deviceIp}" else null
    val remoteUrl get() = when {
        installationRemoteUrl.isNullOrEmpty().not() -> installationRemoteUrl
        deviceSerialNumber.isNullOrEmpty() -> null
        gatewayModel?.remoteHost.isNullOrEmpty() -> null
        else -> "https://$deviceSerialNumber" + gatewayModel?.remoteHost
    }
    val remoteConfiguratorUrl get() = if (remoteUrl.isNullOrEmpty()) null else gatewayModel?.configuratorPath.takeUnless { it.isNullOrEmpty() }?.let { remoteUrl + gatewayModel?.configuratorPath }
    val localConfiguratorUrl get() = if (localUrl.isNullOrEmpty()) null else gatewayModel?.configuratorPath.takeUnless { it.isNullOrEmpty() }?.let { localUrl + gatewayModel?.configuratorPath }
    /**
     * Case-insensitive substring match against either model or installationExternalId. The first
     * entry in declaration order wins: model "tja665-x" matches TJA665. The enum is scanned again
     * on every access.
     */
    val gatewayModel get() = GatewayModels.values().firstOrNull { this@Gateway.model?.contains(it.modelName,true) == true || this@Gateway.installationExternalId?.contains(it.modelName,true) == true }
    /**
     * Unmatched gateways get the default house icon.
     */
    val gatewayIcon get() = gatewayModel?.iconRes ?: R.drawable.sweet_gateway_discover_ic_domovea_house
    /**
     * Unmatched gateways default to the TJA web-service type.
     */
    val gatewayWebServiceType get() = gatewayModel?.gatewayWebServiceType ?: GatewayWebServiceCaller.GatewayWebServiceType.TJA

    companion object {
        /**
         * Hostname fills both deviceHostName and deviceFriendlyName, so displayName is the
         * hostname. Installation fields stay null, so remoteUrl can only come from the serial
         * number and the matched model.
         */
        fun createFromManifest(manifest: Manifest) = Gateway(
            model = manifest.reference,
            deviceHostName = manifest.hostname,
            deviceManufacturer = manifest.manufacturer,
            deviceIp = manifest.ipAddress,
            deviceSerialNumber = manifest.serialNumber,
            deviceFriendlyName = manifest.hostname
        )
    }

    enum class GatewayStatus {
        Live, Unlive, Unknown
    }

    /**
     * Common attribute keys that each protocol-specific enum maps its own key names onto.
     */
    enum class GatewayUnifiedAttributes(val attributeName: String) {
        ModelName("modelName"),
        HostName("hostname"),
        Manufacturer("manufacturer"),
        SerialNumber("sn"),
        IpAddress("addr"),
        FriendlyName("friendlyName"),
        Type("type"),
    }


//    HTTP

    enum class GatewayHttpTcpAttributes(
        val attributeName: String,
        val unifiedAttribute: GatewayUnifiedAttributes? = null
    ) {
        /**
         * Entries without a unifiedAttribute have no common equivalent.
         */
        DeviceType("device.type", GatewayUnifiedAttributes.Type),
        DeviceModelName("device.modelName", GatewayUnifiedAttributes.ModelName),
        /**
         * Keys differing only in case are distinct strings, so both spellings need an entry; both
         * map to ModelName, as does device.product.
         */
        DeviceModelname("device.modelname", GatewayUnifiedAttributes.ModelName),
        DeviceProduct("device.product", GatewayUnifiedAttributes.ModelName),
        Export("export"),
        DeviceModelUrl("device.modelURL"),
        DeviceHostName("device.hostName", GatewayUnifiedAttributes.HostName),
        DeviceManufacturer("device.manufacturer"),
        DeviceIp("device.ip", GatewayUnifiedAttributes.IpAddress),
        DeviceModelDescription("device.modelDescription"),
        DeviceManufacturerUrl("device.manufacturerURL"),
        DeviceUDN("device.UDN"),
        DeviceUPC("device.UPC"),
        DeviceSerialNumber("device.serialNumber", GatewayUnifiedAttributes.SerialNumber),
        DeviceModelNumber("device.modelNumber"),
        PresentationUrl("presentationURL"),
        DeviceFriendlyName("device.friendlyName", GatewayUnifiedAttributes.FriendlyName),
    }


    @Suppress("SpellCheckingInspection")
    enum class GatewayWelveraTcpAttributes(
        val attributeName: String,
        val unifiedAttribute: GatewayUnifiedAttributes? = null,
    ) {
        App("app"),
        Firmware("fw"),
        Reference("ref", GatewayUnifiedAttributes.ModelName),
        Application("application"),
        Auth("auth"),
        HostName("host", GatewayUnifiedAttributes.HostName),
        Manufacturer("man", GatewayUnifiedAttributes.Manufacturer),
        SerialNumber("sn", GatewayUnifiedAttributes.SerialNumber),
        IpAddress("addr", GatewayUnifiedAttributes.IpAddress),
        Remote("remote"),
        MacAddress("mac"),
        Serial("serial", GatewayUnifiedAttributes.SerialNumber),
        Product("product", GatewayUnifiedAttributes.ModelName),
        /**
         * Name and IOTHostName share the key "name" but map to different unified attributes.
         */
        Name("name", GatewayUnifiedAttributes.ModelName),
        IOTHostName("name", GatewayUnifiedAttributes.HostName),
    }

    /**
     * Static per-model configuration, looked up by Gateway.gatewayModel through modelName.
     */
    enum class GatewayModels(
        val modelName: String,
        val configuratorPath: String?,
        val remoteHost: String?,
        val iconRes : Int,
        val gatewayWebServiceType : GatewayWebServiceCaller.GatewayWebServiceType,
    ){
        TJA510(modelName = "TJA510",configuratorPath = "/rootapp/index.html",remoteHost = ".tja510.com", iconRes = R.drawable.sweet_gateway_discover_ic_elcom, gatewayWebServiceType = GatewayWebServiceCaller.GatewayWebServiceType.TJA),
        TJA665(modelName = "TJA665",configuratorPath = "/rootapp/index.html",remoteHost = ".domovea.com", iconRes = R.drawable.sweet_gateway_discover_ic_easy_tool, gatewayWebServiceType = GatewayWebServiceCaller.GatewayWebServiceType.TJA),
        TJA560(modelName = "TJA560",configuratorPath = "/panel/setup",remoteHost = null, iconRes = R.drawable.sweet_gateway_discover_ic_iot_controller, gatewayWebServiceType = GatewayWebServiceCaller.GatewayWebServiceType.TJA),
        TJA470(modelName = "TJA470",configuratorPath = "/rootapp/index.html",remoteHost = ".domovea.com", iconRes = R.drawable.sweet_gateway_discover_ic_domovea, gatewayWebServiceType = GatewayWebServiceCaller.GatewayWebServiceType.TJA),
        TJA670(modelName = "TJA670",configuratorPath = "/rootapp/index.html",remoteHost = ".domovea.com", iconRes = R.drawable.sweet_gateway_discover_ic_domovea, gatewayWebServiceType = GatewayWebServiceCaller.GatewayWebServiceType.TJA),
        RTD610A(modelName = "RTD610A",configuratorPath = "/rootapp/index.html",remoteHost = ".rtd610.com", iconRes = R.drawable.sweet_gateway_discover_ic_elcom, gatewayWebServiceType = GatewayWebServiceCaller.GatewayWebServiceType.TJA),
        XEM461(modelName = "XEM461",configuratorPath = "/rootapp/index.html",remoteHost = ".xem461.com", iconRes = R.drawable.sweet_gateway_discover_ic_domovea_house, gatewayWebServiceType = GatewayWebServiceCaller.GatewayWebServiceType.TJA),
        /**
         * Matched by the "ISS-300" string, not by the constant's name.
         */
        RTD110X(modelName = "ISS-300",configuratorPath = "/cgi-bin/luci",remoteHost = null, iconRes = R.drawable.sweet_gateway_discover_ic_elcom, gatewayWebServiceType = GatewayWebServiceCaller.GatewayWebServiceType.Legacy),
        RTD113(modelName = "RTD113",configuratorPath = "/cgi-bin/luci",remoteHost = null, iconRes = R.drawable.sweet_gateway_discover_ic_elcom, gatewayWebServiceType = GatewayWebServiceCaller.GatewayWebServiceType.Legacy),
    }
}
