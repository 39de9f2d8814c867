package com.meltevik.elcomaccess.core.db.bo

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.google.gson.Gson
import com.meltevik.sweetdiscover.bo.Gateway

/**
 * serialNumber is the key, so one row per gateway serial. The gateway column holds the Gateway as
 * JSON.
 */
@Entity(tableName = "gateway_table")
@TypeConverters(GatewayEntity.GatewayConverter::class)
class GatewayEntity(
    @PrimaryKey
    val serialNumber: String,
    val gateway: Gateway,
) {
    class GatewayConverter {
        @TypeConverter
        fun fromGateway(gateway: Gateway): String = Gson().toJson(gateway)

        @TypeConverter
        fun toGateway(json: String): Gateway = Gson().fromJson(json, Gateway::class.java)
    }
}
