package com.meltevik.elcomaccess.core.db.bo

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.meltevik.sweetdiscover.bo.Gateway

/**
 * serialNumber is the key, so one row per gateway serial.
 */
@Entity(tableName = "gateway_table")
class GatewayEntity(
    @PrimaryKey
    val serialNumber: String,
    val gateway: Gateway,
)
