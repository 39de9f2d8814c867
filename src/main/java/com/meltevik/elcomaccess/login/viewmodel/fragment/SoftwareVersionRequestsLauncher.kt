/*
 * Starts one child coroutine per deferred version request, so versions are sent in the order they
 * finish rather than in list order.
 */
package com.meltevik.elcomaccess.login.viewmodel.fragment

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch

private suspend fun ProducerScope<String?>.launchSoftwareVersionRequests(requests: List<Deferred<String>>) {
    requests.forEach {
        launch { sendSoftwareVersion(it) }
    }
}
