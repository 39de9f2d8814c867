/*
 * Starts one child coroutine per deferred alive check, so results reach the channel in the order
 * they finish rather than in list order.
 */
package com.meltevik.elcomaccess.login.viewmodel.fragment

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch

private suspend fun ProducerScope<Boolean>.launchAliveRequests(requests: List<Deferred<Boolean>>) {
        requests.forEach {
        launch { sendAliveResult(it) }
        }
        }
