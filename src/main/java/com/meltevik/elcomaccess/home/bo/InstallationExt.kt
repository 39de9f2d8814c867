/*
 * Converts a stored Installation into a Gateway, deriving a device serial number from the first
 * label of its remote URL host.
 */
package com.meltevik.elcomaccess.home.bo

import android.net.Uri
import com.meltevik.domovea.bo.Installation
import com.meltevik.sweetdiscover.bo.Gateway
import timber.log.Timber

fun Installation.toGateway(): Gateway {
  var serialNumber: String? = null;
  try {
    serialNumber = remoteUrl?.let { Uri.parse(it) }?.host?.split('.')?.get(0)
  } catch (cause: Exception) {
    // Any parse failure is logged as a warning, and the gateway is still built with a null serial.
    Timber.w(cause, "Cannot parse the remote URL")
  }
  Timber.d("The serial number '${serialNumber}' has been found")
  // name fills both installationName and deviceFriendlyName.
  return Gateway(
    installationName = name,
    deviceHostName = hostName,
    installationRemoteUrl = remoteUrl,
    deviceSerialNumber = serialNumber,
    installationExternalId = externalId,
    deviceFriendlyName = name
  )
}
