/*
 * Suspends until the deferred alive check finishes, then sends its Boolean result into the
 * producer's channel.
 */
package com.meltevik.elcomaccess.login.viewmodel.fragment

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ProducerScope

internal suspend fun ProducerScope<Boolean>.sendAliveResult(request: Deferred<Boolean>) {
    send(request.await())
}
