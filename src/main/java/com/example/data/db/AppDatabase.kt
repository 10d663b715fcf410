/*
 * Room database holding the drink and cigarette tables, reached through one process-wide instance
 * that getDatabase builds on first use.
 */
package com.example.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [AlcoholEntry::class, CigaretteEntry::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun alcoholDao(): AlcoholDao
    abstract fun cigaretteDao(): CigaretteDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // Checks again inside the lock, so two threads that both passed the first null
                // check build only one database.
                INSTANCE?.let { return it }
                // Uses the application context so the singleton holds no Activity; on a version
                // change the tables are dropped and recreated instead of migrated.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "sobertrack_database"
                )
                .fallbackToDestructiveMigration()
                .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
