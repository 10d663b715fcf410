/*
 * Implements CigaretteDao on a RoomDatabase with hand-written SQL and bindings, in the same form
 * as the alcohol DAO. It has four columns, one observed read and no clearing query. Insert and
 * delete each run in a suspending write transaction through adapters built once per instance.
 * getAllEntries is a createFlow on cigarette_entries, so it emits again after every write to that
 * table.
 */
package com.example.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Written by hand in the form Room's processor gives (no annotation processor runs here).
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CigaretteDao_Impl(
  __db: RoomDatabase,
) : CigaretteDao {
  private val __db: RoomDatabase = __db

  private val __insertAdapterOfCigaretteEntry: EntityInsertAdapter<CigaretteEntry> =
      object : EntityInsertAdapter<CigaretteEntry>() {
    // A zero id becomes NULL through nullif, so SQLite assigns the key; a nonzero id replaces the
    // row with that id.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `cigarette_entries` (`id`,`count`,`cost`,`timestamp`) VALUES (nullif(?, 0),?,?,?)"

    // Bind indices 1 to 4 must follow the column order id, count, cost, timestamp in the
    // statement.
    protected override fun bind(statement: SQLiteStatement, entity: CigaretteEntry) {
      statement.bindLong(1, entity.id)
      statement.bindLong(2, entity.count.toLong())
      statement.bindDouble(3, entity.cost)
      statement.bindLong(4, entity.timestamp)
    }
  }

  private val __deleteAdapterOfCigaretteEntry: EntityDeleteOrUpdateAdapter<CigaretteEntry> =
      object : EntityDeleteOrUpdateAdapter<CigaretteEntry>() {
    // Deletes by id alone; the entity's count, cost and timestamp play no part in which row is
    // removed.
    protected override fun createQuery(): String =
        "DELETE FROM `cigarette_entries` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: CigaretteEntry) {
      statement.bindLong(1, entity.id)
    }
  }

  /**
   * Returns the assigned or replaced rowid.
   */
  public override suspend fun insert(entry: CigaretteEntry): Long = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfCigaretteEntry.insertAndReturnId(_connection, entry)
  }

  public override suspend fun delete(entry: CigaretteEntry): Unit = performSuspending(__db, false,
      true) { _connection ->
    __deleteAdapterOfCigaretteEntry.handle(_connection, entry)
  }

  public override fun getAllEntries(): Flow<List<CigaretteEntry>> {
    val _sql: String = "SELECT * FROM cigarette_entries ORDER BY timestamp DESC"
    // Watching cigarette_entries makes the query run again and emit, newest first, after each
    // insert or delete.
    return createFlow(__db, false, arrayOf("cigarette_entries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are found by name; a missing column throws, and the finally still closes the
        // statement.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _columnIndexOfCost: Int = getColumnIndexOrThrow(_stmt, "cost")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<CigaretteEntry> = mutableListOf()
        while (_stmt.step()) {
          _result.add(CigaretteEntry(
              id = _stmt.getLong(_columnIndexOfId),
              count = _stmt.getLong(_columnIndexOfCount).toInt(),
              cost = _stmt.getDouble(_columnIndexOfCost),
              timestamp = _stmt.getLong(_columnIndexOfTimestamp)))
        }
        // A table with no rows yields an empty list, not null.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The entity holds only numbers, so no type converters are required.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
