package com.example

import com.example.data.db.AlcoholEntry
import com.example.data.db.CigaretteEntry
import com.example.domain.HealthCalculators
import com.example.domain.RiskLevel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules and bounds behind the Alcohol and Smoking figures. */
class HealthCalculatorsTest {
    private val now = 1_000_000_000_000L
    private val hour = 60L * 60 * 1000

    private fun drink(volumeMl: Int, abv: Float, hoursAgo: Double) = AlcoholEntry(
        categoryKey = "BEER", volumeMl = volumeMl, price = 1.0, abvPercentage = abv,
        timestamp = now - (hoursAgo * hour).toLong()
    )

    private fun stats(vararg entries: AlcoholEntry) = HealthCalculators.calculateAlcoholStats(entries.toList(), now)

    @Test
    fun clearanceCountsOnlyTheLast36HoursAtEightGramsAnHour() {
        // 1000 ml at 40% is 320 g of ethanol.
        val old = stats(drink(1000, 40f, 37.0))
        assertEquals(320.0, old.totalPureAlcoholGrams, 1e-6)
        assertEquals(0.0, old.remainingClearanceHours, 1e-9)
        assertTrue(old.isCompletelySober)

        val recent = stats(drink(1000, 40f, 35.0))
        assertEquals((320.0 - 35 * 8) / 8, recent.remainingClearanceHours, 1e-6)
        assertFalse(recent.isCompletelySober)
        // The body clears 8 g/h in all: 20 g two hours ago and 20 g an hour ago leave 24 g, not 16 g.
        assertEquals(3.0, stats(drink(500, 5f, 1.0), drink(500, 5f, 2.0)).remainingClearanceHours, 1e-6)
        // A drink logged for later is not yet cleared at all.
        assertEquals(20.0 / 8, stats(drink(500, 5f, -2.0)).remainingClearanceHours, 1e-6)
        // Half a gram left still counts as sober.
        assertTrue(stats(drink(500, 5f, 2.4375)).isCompletelySober)
    }

    @Test
    fun riskComesFromTheDaysIntakeOrWhatIsStillInTheBody() {
        // 440 ml at 5% is 17.6 g; an hour later 9.6 g remain.
        assertEquals(RiskLevel.SAFE, stats(drink(440, 5f, 1.0)).riskLevel)
        assertEquals(RiskLevel.MODERATE, stats(drink(450, 5f, 1.0)).riskLevel)
        assertEquals(RiskLevel.HIGH, stats(drink(1125, 5f, 4.0)).riskLevel)
        assertEquals(RiskLevel.CRITICAL, stats(drink(2000, 5f, 8.0)).riskLevel)
        // 30 hours ago is outside the 24 h intake but 80 g are still in the body.
        assertEquals(RiskLevel.CRITICAL, stats(drink(1000, 40f, 30.0)).riskLevel)
    }

    @Test
    fun organScoresScaleWithTheDaysIntakeAndStopAt100() {
        val day = stats(drink(500, 5f, 1.0))
        assertEquals(listOf(25, 23, 21, 27), listOf(day.liverStrainScore, day.brainStrainScore, day.cardioStrainScore, day.sleepImpactScore))
        val binge = stats(drink(1000, 40f, 1.0))
        assertEquals(listOf(100, 100, 100, 100), listOf(binge.liverStrainScore, binge.brainStrainScore, binge.cardioStrainScore, binge.sleepImpactScore))
        assertEquals(0, stats(drink(1000, 40f, 25.0)).liverStrainScore)
    }

    @Test
    fun smokingStatsAndThresholds() {
        fun smoked(vararg counts: Int) = HealthCalculators.calculateSmokingStats(counts.map { CigaretteEntry(count = it, cost = 0.5) })
        assertEquals(RiskLevel.SAFE, smoked(2).riskLevel)
        assertEquals(RiskLevel.MODERATE, smoked(1, 2).riskLevel)
        assertEquals(RiskLevel.HIGH, smoked(10).riskLevel)
        assertEquals(RiskLevel.CRITICAL, smoked(5, 15).riskLevel)
        // A pack smoked before the last 24 hours counts in the totals but not in the risk.
        val yesterday = HealthCalculators.calculateSmokingStats(listOf(CigaretteEntry(count = 20, cost = 8.0, timestamp = now - 25 * hour)), now)
        assertEquals(RiskLevel.SAFE, yesterday.riskLevel)
        assertEquals(20, yesterday.totalCount)
        val pack = smoked(20)
        assertEquals(220L, pack.minutesOfLifeLost)
        assertEquals(0.2, pack.tarGrams, 1e-9)
        assertEquals(0.5, pack.totalCost, 1e-9)
    }

    @Test
    fun formatters() {
        assertEquals("0h 00m", HealthCalculators.formatHoursMinutes(0.05))
        assertEquals("1h 59m", HealthCalculators.formatHoursMinutes(1.999))
        assertEquals("2h 06m", HealthCalculators.formatHoursMinutes(2.1))
        assertEquals("0 min", HealthCalculators.formatMinutesToDuration(0))
        assertEquals("59m", HealthCalculators.formatMinutesToDuration(59))
        assertEquals("1h 0m", HealthCalculators.formatMinutesToDuration(60))
        assertEquals("1d 1h 0m", HealthCalculators.formatMinutesToDuration(1500))
    }
}
