/*
 * Waits for the deferred version request and sends its String into the channel. If the request
 * failed, await rethrows its exception here.
 */
package com.meltevik.elcomaccess.login.viewmodel.fragment

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ProducerScope

internal suspend fun ProducerScope<String?>.sendSoftwareVersion(request: Deferred<String>) {
    send(request.await())
}
