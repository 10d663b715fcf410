/*
 * One logged drink stored as a Room row; an id of 0 lets Room assign the key, and the timestamp
 * defaults to the time the entry is created.
 */
package com.example.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "alcohol_entries")
data class AlcoholEntry(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val categoryKey: String,
    val volumeMl: Int,
    val price: Double,
    val abvPercentage: Float,
    val timestamp: Long = System.currentTimeMillis(),
    val note: String = ""
)
