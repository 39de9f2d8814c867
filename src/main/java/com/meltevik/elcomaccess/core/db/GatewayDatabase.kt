/*
 * Room database with the single gateway table at schema version 1, handing out its DAO.
 */
package com.meltevik.elcomaccess.core.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.meltevik.elcomaccess.core.db.bo.GatewayEntity

@Database(entities = [GatewayEntity::class], version = 1, exportSchema = false)
abstract class GatewayDatabase : RoomDatabase() {
    abstract fun gatewayDao():GatewayDAO
}
