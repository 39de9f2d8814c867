package com.meltevik.elcomaccess

import com.meltevik.domovea.ws.DomoveaWebServiceCaller

/**
 * Build settings of the app (the "prod" flavour).
 */
object Constants {
    @JvmStatic
    val SHOW_EXPORT_LOGS_BUTTON = true

    val DOMOVEA_ENVIRONMENT = DomoveaWebServiceCaller.DomoveaEnvironnement.Prod
}
