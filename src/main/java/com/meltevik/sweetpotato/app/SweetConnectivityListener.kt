package com.meltevik.sweetpotato.app

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/**
 * Listens to the default network once registered and tells notifyServices whether the device has
 * connectivity.
 */
abstract class SweetConnectivityListener(private val context: Context) : ConnectivityManager.NetworkCallback() {

    open fun notifyServices(hasConnectivity: Boolean) {}

    fun register() {
        context.getSystemService(ConnectivityManager::class.java)?.registerDefaultNetworkCallback(this)
    }

    override fun onAvailable(network: Network) = notifyServices(true)

    override fun onLost(network: Network) = notifyServices(false)
}
