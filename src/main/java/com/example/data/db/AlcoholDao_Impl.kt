/*
 * Implements AlcoholDao on a RoomDatabase with hand-written SQL and bindings. Writes go through
 * performSuspending, which asks for a writable connection inside a transaction. The two reads are
 * createFlow queries watching alcohol_entries, so they run again and emit after every write to
 * that table. Both reads map rows through readEntries. The insert and delete adapters are built
 * once per instance and reused on every call.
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
public class AlcoholDao_Impl(
  __db: RoomDatabase,
) : AlcoholDao {
  private val __db: RoomDatabase = __db

  private val __insertAdapterOfAlcoholEntry: EntityInsertAdapter<AlcoholEntry> =
      object : EntityInsertAdapter<AlcoholEntry>() {
    // nullif(?, 0) turns a zero id into NULL, so SQLite assigns a new key. A nonzero id makes OR
    // REPLACE overwrite that row: id 0 inserts a fresh row, while id 5 replaces row 5.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `alcohol_entries` (`id`,`categoryKey`,`volumeMl`,`price`,`abvPercentage`,`timestamp`,`note`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

    // Bind indices 1 to 7 must follow the column list above. abvPercentage widens from Float: 4.7f
    // is stored as about 4.6999998, and readEntries narrows it back to 4.7f.
    protected override fun bind(statement: SQLiteStatement, entity: AlcoholEntry) {
      statement.bindLong(1, entity.id)
      statement.bindText(2, entity.categoryKey)
      statement.bindLong(3, entity.volumeMl.toLong())
      statement.bindDouble(4, entity.price)
      statement.bindDouble(5, entity.abvPercentage.toDouble())
      statement.bindLong(6, entity.timestamp)
      statement.bindText(7, entity.note)
    }
  }

  private val __deleteAdapterOfAlcoholEntry: EntityDeleteOrUpdateAdapter<AlcoholEntry> =
      object : EntityDeleteOrUpdateAdapter<AlcoholEntry>() {
    // Only the id decides which row goes; the entity's other fields are ignored, and an id with no
    // row deletes nothing.
    protected override fun createQuery(): String = "DELETE FROM `alcohol_entries` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: AlcoholEntry) {
      statement.bindLong(1, entity.id)
    }
  }

  /**
   * Returns the rowid SQLite assigned or replaced, which is the new key when the entry's id was 0.
   */
  public override suspend fun insert(entry: AlcoholEntry): Long = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfAlcoholEntry.insertAndReturnId(_connection, entry)
  }

  public override suspend fun delete(entry: AlcoholEntry): Unit = performSuspending(__db, false,
      true) { _connection ->
    __deleteAdapterOfAlcoholEntry.handle(_connection, entry)
  }

  public override fun getAllEntries(): Flow<List<AlcoholEntry>> {
    val _sql: String = "SELECT * FROM alcohol_entries ORDER BY timestamp DESC"
    // The table array is what makes the flow re-query. Inserts, deletes and clearAll on
    // alcohol_entries each cause a new emission, newest first.
    return createFlow(__db, false, arrayOf("alcohol_entries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The finally below closes the statement even when a missing column makes readEntries
        // throw.
        readEntries(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The bound is inclusive: with sinceTimestamp 1000, an entry stamped exactly 1000 is included.
   */
  public override fun getEntriesSince(sinceTimestamp: Long): Flow<List<AlcoholEntry>> {
    val _sql: String =
        "SELECT * FROM alcohol_entries WHERE timestamp >= ? ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("alcohol_entries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The parameter is bound inside the flow block, so each re-query after a table change uses
        // the same cutoff.
        _stmt.bindLong(1, sinceTimestamp)
        readEntries(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row in one statement. Both flows above then emit an empty list.
   */
  public override suspend fun clearAll() {
    val _sql: String = "DELETE FROM alcohol_entries"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step runs the DELETE; it returns no rows to read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up each column index by name once per query, and throws if a column is absent. It then
   * steps until no row is left, so an empty result gives an empty list.
   */
  private fun readEntries(_stmt: SQLiteStatement): List<AlcoholEntry> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfCategoryKey: Int = getColumnIndexOrThrow(_stmt, "categoryKey")
    val _columnIndexOfVolumeMl: Int = getColumnIndexOrThrow(_stmt, "volumeMl")
    val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
    val _columnIndexOfAbvPercentage: Int = getColumnIndexOrThrow(_stmt, "abvPercentage")
    val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
    val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
    val _result: MutableList<AlcoholEntry> = mutableListOf()
    while (_stmt.step()) {
      _result.add(AlcoholEntry(
          id = _stmt.getLong(_columnIndexOfId),
          categoryKey = _stmt.getText(_columnIndexOfCategoryKey),
          volumeMl = _stmt.getLong(_columnIndexOfVolumeMl).toInt(),
          price = _stmt.getDouble(_columnIndexOfPrice),
          abvPercentage = _stmt.getDouble(_columnIndexOfAbvPercentage).toFloat(),
          timestamp = _stmt.getLong(_columnIndexOfTimestamp),
          note = _stmt.getText(_columnIndexOfNote)))
    }
    return _result
  }

  /**
   * All columns are numbers or text, so no type converters are needed.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
