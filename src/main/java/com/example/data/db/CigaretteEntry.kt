/*
 * One smoking log row: a cigarette count, its cost and a timestamp that defaults to when the entry
 * is created.
 */
package com.example.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cigarette_entries")
data class CigaretteEntry(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val count: Int,
    val cost: Double,
    val timestamp: Long = System.currentTimeMillis()
)
