/*
 * Checks the Room DAOs through AppDatabase.getDatabase and the completeness of the Localization
 * sets. Before each test, open() runs FreshInstall directly, closing and clearing the database
 * singleton so getDatabase builds a new instance. DAO reads return flows; first() takes the
 * current snapshot, so each assertion sees the table as it is after the preceding suspend call.
 * The last test reads every String field of TranslationStrings by reflection for each language.
 */
package com.example

import com.example.data.AppLanguage
import com.example.data.Localization
import com.example.data.TranslationStrings
import com.example.data.db.AlcoholEntry
import com.example.data.db.AppDatabase
import com.example.data.db.CigaretteEntry
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The DAOs through AppDatabase.getDatabase, and Localization's six full sets. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private lateinit var db: AppDatabase

    @Before
    fun open() {
        // Used as a plain call rather than a rule because no activity is launched here.
        FreshInstall().before()
        db = AppDatabase.getDatabase(appContext())
    }

    /**
     * All fields but the timestamp and volume are fixed, so two drinks differ only where a test
     * sets them.
     */
    private fun drink(timestamp: Long, volume: Int = 500) =
        AlcoholEntry(categoryKey = "BEER", volumeMl = volume, price = 2.0, abvPercentage = 5f, timestamp = timestamp)

    @Test
    fun alcoholDaoStoresReadsNewestFirstAndDeletesExactlyOneRow() = runBlocking {
        val dao = db.alcoholDao()
        // Inserted out of time order so the newest-first result below must come from the query,
        // not from insertion order; insert returns each row's id.
        val ids = listOf(1_000L, 3_000L, 2_000L).map { dao.insert(drink(it)) }
        assertEquals(listOf(3_000L, 2_000L, 1_000L), dao.getAllEntries().first().map { it.timestamp })
        // The bound is inclusive: 2000 and 3000 are since 2000.
        assertEquals(listOf(3_000L, 2_000L), dao.getEntriesSince(2_000L).first().map { it.timestamp })
        assertEquals(emptyList<AlcoholEntry>(), dao.getEntriesSince(3_001L).first())

        // Reading back the third insert and comparing with a freshly built entry carrying its id
        // shows every field survives the round trip.
        val stored = dao.getAllEntries().first().first { it.id == ids[2] }
        assertEquals(drink(2_000L).copy(id = ids[2]), stored)
        dao.delete(stored)
        assertEquals(listOf(3_000L, 1_000L), dao.getAllEntries().first().map { it.timestamp })

        // REPLACE on the same id updates the row.
        dao.insert(drink(1_000L, volume = 330).copy(id = ids[0]))
        // Still two rows, newest first: the 3000 ms drink keeps 500 ml and the replaced 1000 ms
        // row now holds 330 ml.
        assertEquals(listOf(500, 330), dao.getAllEntries().first().map { it.volumeMl })
        dao.clearAll()
        assertTrue(dao.getAllEntries().first().isEmpty())
    }

    @Test
    fun cigaretteDaoStoresReadsNewestFirstAndDeletes() = runBlocking {
        val dao = db.cigaretteDao()
        dao.insert(CigaretteEntry(count = 1, cost = 0.4, timestamp = 10L))
        val id = dao.insert(CigaretteEntry(count = 20, cost = 8.0, timestamp = 20L))
        val entries = dao.getAllEntries().first()
        // Positional arguments are id, count, cost, timestamp; the pack at 20 ms sorts ahead of
        // the single at 10 ms.
        assertEquals(listOf(CigaretteEntry(id, 20, 8.0, 20L)), entries.take(1))
        dao.delete(entries[0])
        assertEquals(listOf(1), dao.getAllEntries().first().map { it.count })
    }

    @Test
    fun everyLanguageHasAFullSetOfItsOwn() {
        val sets = AppLanguage.entries.map { Localization.get(it) }
        // Only String fields are counted; the pinned total of 133 changes the test's outcome
        // whenever a string is added or removed.
        val fields = TranslationStrings::class.java.declaredFields.filter { it.type == String::class.java }
        assertEquals(133, fields.size)
        for ((language, strings) in AppLanguage.entries.zip(sets)) {
            fields.forEach {
                // Needed to read the fields through reflection.
                it.isAccessible = true
                // The message names the language and field that came out blank.
                assertTrue("$language ${it.name}", (it.get(strings) as String).isNotBlank())
            }
        }
        // No two languages share an equal set, so none reuses another's strings.
        assertEquals(6, sets.toSet().size)
    }
}
