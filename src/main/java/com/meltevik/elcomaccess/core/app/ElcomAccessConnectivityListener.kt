/*
 * Connectivity listener for the given context whose notifyServices override only calls
 * SweetApplication.isOnCreatedDone(), without reading the connectivity flag.
 */
package com.meltevik.elcomaccess.core.app

import android.content.Context
import com.meltevik.sweetpotato.app.SweetApplication
import com.meltevik.sweetpotato.app.SweetConnectivityListener

/**
 * ElcomAccessConnectivityListener class.
 */
class ElcomAccessConnectivityListener(context: Context) : SweetConnectivityListener(context) {

    override fun notifyServices(hasConnectivity: Boolean) {
        SweetApplication.isOnCreatedDone()
    }
}
