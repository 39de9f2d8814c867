package com.meltevik.elcomaccess.core

/**
 * Which list a gateway belongs to: found on the local network, or an installation of the
 * myWelvera account.
 */
enum class GatewayDisplayType {
    Local,
    myWelvera
}
