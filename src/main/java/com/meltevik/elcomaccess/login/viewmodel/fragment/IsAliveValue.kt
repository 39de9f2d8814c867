/*
 * Returns a suspend lambda that passes each Boolean alive result through unchanged, for use as a
 * predicate.
 */
package com.meltevik.elcomaccess.login.viewmodel.fragment

import kotlinx.coroutines.channels.ProducerScope

private val ProducerScope<Boolean>.isAliveValue: suspend (Boolean)->Boolean
    get() {
        return { it }
    }
