/*
 * Room access for drink entries: the two queries return Flows that emit again, newest first, when
 * the table changes, and the suspend calls add, remove or clear rows.
 */
package com.example.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface AlcoholDao {
    @Query("SELECT * FROM alcohol_entries ORDER BY timestamp DESC")
    fun getAllEntries(): Flow<List<AlcoholEntry>>

    @Query("SELECT * FROM alcohol_entries WHERE timestamp >= :sinceTimestamp ORDER BY timestamp DESC")
    fun getEntriesSince(sinceTimestamp: Long): Flow<List<AlcoholEntry>>

    /**
     * With REPLACE, inserting an entry whose id already exists overwrites that row; the returned
     * Long is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entry: AlcoholEntry): Long

    @Delete
    suspend fun delete(entry: AlcoholEntry)

    @Query("DELETE FROM alcohol_entries")
    suspend fun clearAll()
}
