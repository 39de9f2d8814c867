/*
 * Returns a suspend predicate that is true for any non-null software version string and false for
 * null.
 */
package com.meltevik.elcomaccess.login.viewmodel.fragment

import kotlinx.coroutines.channels.ProducerScope

private val ProducerScope<String?>.softwareVersionHasValue: suspend (String?)->Boolean
    get() {
        return { it != null }
    }
