/*
 * Room access to smoking entries: a Flow of all rows, newest timestamp first, plus suspending
 * insert and delete.
 */
package com.example.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface CigaretteDao {
    @Query("SELECT * FROM cigarette_entries ORDER BY timestamp DESC")
    fun getAllEntries(): Flow<List<CigaretteEntry>>

    /**
     * REPLACE overwrites the row with a matching id, while id 0 lets Room generate a new one; the
     * row id is returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entry: CigaretteEntry): Long

    @Delete
    suspend fun delete(entry: CigaretteEntry)
}
