package com.meltevik.sweetdiscover

import java.net.UnknownHostException
import jcifs.netbios.NbtAddress
import timber.log.Timber

/**
 * This class tries to find the local hostname IP Address using NetBIOS protocol
 */
internal object LocalHostnameResolver
{
    // Returns the IP address for a NetBIOS name, or null when it cannot be resolved.
    fun tryResolveLocalHostname(hostname : String): String? {
        try {
            val nbAddress = NbtAddress.getByName(hostname)
            return nbAddress.inetAddress.hostAddress
        } catch (e: UnknownHostException) {
            Timber.w(e, "Cannot resolve the hostname '$hostname'")
            return null
        }
    }
}
