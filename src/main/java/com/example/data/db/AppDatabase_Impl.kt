package com.example.data.db

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import javax.`annotation`.processing.Generated
import kotlin.Lazy
import kotlin.reflect.KClass

@Generated("androidx.room.RoomProcessor")
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  private val _alcoholDao: Lazy<AlcoholDao> = lazy {
    AlcoholDao_Impl(this as RoomDatabase)
  }

  private val _cigaretteDao: Lazy<CigaretteDao> = lazy {
    CigaretteDao_Impl(this as RoomDatabase)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "58730ec7f6ace88271ec44a1518e6e1b", "7244af08310dbce4a3742d386daef007") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `alcohol_entries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `categoryKey` TEXT NOT NULL, `volumeMl` INTEGER NOT NULL, `price` REAL NOT NULL, `abvPercentage` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `note` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cigarette_entries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `count` INTEGER NOT NULL, `cost` REAL NOT NULL, `timestamp` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '58730ec7f6ace88271ec44a1518e6e1b')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `alcohol_entries`")
        connection.execSQL("DROP TABLE IF EXISTS `cigarette_entries`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsAlcoholEntries: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAlcoholEntries.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAlcoholEntries.put("categoryKey", TableInfo.Column("categoryKey", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAlcoholEntries.put("volumeMl", TableInfo.Column("volumeMl", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAlcoholEntries.put("price", TableInfo.Column("price", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAlcoholEntries.put("abvPercentage", TableInfo.Column("abvPercentage", "REAL", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAlcoholEntries.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAlcoholEntries.put("note", TableInfo.Column("note", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAlcoholEntries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAlcoholEntries: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAlcoholEntries: TableInfo = TableInfo("alcohol_entries", _columnsAlcoholEntries,
            _foreignKeysAlcoholEntries, _indicesAlcoholEntries)
        val _existingAlcoholEntries: TableInfo = TableInfo.read(connection, "alcohol_entries")
        if (!_infoAlcoholEntries.equals(_existingAlcoholEntries)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |alcohol_entries(com.example.data.db.AlcoholEntry).
              | Expected:
              |""".trimMargin() + _infoAlcoholEntries + """
              |
              | Found:
              |""".trimMargin() + _existingAlcoholEntries)
        }
        val _columnsCigaretteEntries: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCigaretteEntries.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCigaretteEntries.put("count", TableInfo.Column("count", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCigaretteEntries.put("cost", TableInfo.Column("cost", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCigaretteEntries.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCigaretteEntries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCigaretteEntries: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCigaretteEntries: TableInfo = TableInfo("cigarette_entries",
            _columnsCigaretteEntries, _foreignKeysCigaretteEntries, _indicesCigaretteEntries)
        val _existingCigaretteEntries: TableInfo = TableInfo.read(connection, "cigarette_entries")
        if (!_infoCigaretteEntries.equals(_existingCigaretteEntries)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cigarette_entries(com.example.data.db.CigaretteEntry).
              | Expected:
              |""".trimMargin() + _infoCigaretteEntries + """
              |
              | Found:
              |""".trimMargin() + _existingCigaretteEntries)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "alcohol_entries",
        "cigarette_entries")
  }

  public override fun clearAllTables() {
    super.performClear(false, "alcohol_entries", "cigarette_entries")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(AlcoholDao::class, AlcoholDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CigaretteDao::class, CigaretteDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun alcoholDao(): AlcoholDao = _alcoholDao.value

  public override fun cigaretteDao(): CigaretteDao = _cigaretteDao.value
}
