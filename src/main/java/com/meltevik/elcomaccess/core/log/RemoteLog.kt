/*
 * One log entry, with the throwable and time held as strings.
 */
package com.meltevik.elcomaccess.core.log

data class RemoteLog(
        var priority: String,
        var tag: String?,
        var message: String,
        var throwable: String?,
        val time: String,
)
