/*
 * Device identity for logs: callers pass only deviceId; the other fields default to
 * android.os.Build values and a fixed string.
 */
package com.meltevik.elcomaccess.core.log

import android.os.Build

data class DeviceDetails(
    val deviceId: String,
    val osVersion: String = Build.VERSION.RELEASE,
    val manufacturer: String = Build.MANUFACTURER,
    val brand: String = Build.BRAND,
    val device: String = Build.DEVICE,
    val model: String = Build.MODEL,
    val appVersionName: String = "bdx-20220322"
)
