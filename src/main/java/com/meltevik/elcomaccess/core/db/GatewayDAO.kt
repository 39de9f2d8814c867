/*
 * Room access to the gateway table: reads stream the whole list as a Flow that re-emits on table
 * changes; writes suspend.
 */
package com.meltevik.elcomaccess.core.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.meltevik.elcomaccess.core.db.bo.GatewayEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface GatewayDAO {
    @Query("SELECT * FROM gateway_table")
    fun getGateways(): Flow<List<GatewayEntity>>

    /**
     * REPLACE overwrites any row with the same serialNumber key; returns the inserted rowId.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(gateway: GatewayEntity): Long

    @Delete
    suspend fun delete(gateway: GatewayEntity)

    @Query("DELETE FROM gateway_table WHERE serialNumber= :serialNumber")
    suspend fun deleteBySerialNumber(serialNumber: String?)
}
