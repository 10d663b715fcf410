package com.example.domain

import com.example.data.db.AlcoholEntry
import com.example.data.db.CigaretteEntry

/**
 * Pure Kotlin functions calculating health impacts and alcohol clearance predictions.
 */
object HealthCalculators {

    // Elimination rate in grams of pure alcohol per hour
    private const val GRAMS_PER_HOUR_ELIMINATION = 8.0

    // Average minutes of life lost per cigarette
    const val MINUTES_LOST_PER_CIGARETTE = 11L

    // Milligrams of tar per cigarette
    private const val TAR_MG_PER_CIGARETTE = 10.0

    /**
     * Calculates alcohol clearance hours and strain scores based on a list of drinking sessions.
     */
    fun calculateAlcoholStats(
        entries: List<AlcoholEntry>,
        currentTime: Long = System.currentTimeMillis()
    ): AlcoholStats {
        if (entries.isEmpty()) {
            return AlcoholStats(
                totalSpent = 0.0,
                totalVolumeLiters = 0.0,
                totalPureAlcoholGrams = 0.0,
                remainingClearanceHours = 0.0,
                isCompletelySober = true,
                riskLevel = RiskLevel.SAFE,
                liverStrainScore = 0,
                brainStrainScore = 0,
                cardioStrainScore = 0,
                sleepImpactScore = 0
            )
        }

        var totalSpent = 0.0
        // Volume is kept as an Int in millilitres and only turned into litres at the end.
        var totalVolumeMl = 0
        var totalPureAlcoholGrams = 0.0
        var remainingClearanceGrams = 0.0
        // The time up to which remainingClearanceGrams has been cleared.
        var clearedUpTo = 0L

        val thirtySixHoursInMillis = 36L * 60L * 60L * 1000L

        // Oldest first, so each drink joins what the earlier ones left in the body.
        for (entry in entries.sortedBy { it.timestamp }) {
            totalSpent += entry.price
            totalVolumeMl += entry.volumeMl

            // Converts volume to grams of ethanol, taking 0.8 g per ml, e.g. 500 ml at 5% gives 25
            // ml, or 20 g.
            val pureGrams = (entry.volumeMl * (entry.abvPercentage / 100.0)) * 0.8
            totalPureAlcoholGrams += pureGrams

            // Only drinks from the last 36 hours can still be in the body, and anything older is
            // skipped for clearance; a future timestamp falls inside this window too.
            if (entry.timestamp >= currentTime - thirtySixHoursInMillis) {
                // Entries in the future count as not yet eliminated at all
                val drunkAt = minOf(entry.timestamp, currentTime)
                val hoursElapsed = maxOf(0.0, (drunkAt - clearedUpTo) / (1000.0 * 60.0 * 60.0))
                // The body clears 8 g/h in all, not per drink: what earlier drinks left is cleared
                // up to this one first, so 20 g and another 20 g an hour later leave 24 g after 2 hours.
                val cleared = hoursElapsed * GRAMS_PER_HOUR_ELIMINATION
                remainingClearanceGrams = maxOf(0.0, remainingClearanceGrams - cleared) + pureGrams
                clearedUpTo = drunkAt
            }
        }
        // What is left is then cleared from the last drink up to now.
        val hoursSinceLastDrink = (currentTime - clearedUpTo) / (1000.0 * 60.0 * 60.0)
        remainingClearanceGrams = maxOf(0.0, remainingClearanceGrams - hoursSinceLastDrink * GRAMS_PER_HOUR_ELIMINATION)

        val remainingClearanceHours = remainingClearanceGrams / GRAMS_PER_HOUR_ELIMINATION
        // Up to half a gram of ethanol left still counts as sober.
        val isCompletelySober = remainingClearanceGrams <= 0.5

        // Exposure calculation for organ strain scoring (last 24h)
        val twentyFourHoursInMillis = 24L * 60L * 60L * 1000L
        val last24hEntries = entries.filter { it.timestamp >= currentTime - twentyFourHoursInMillis }
        
        var pureGrams24h = 0.0
        for (entry in last24hEntries) {
            pureGrams24h += (entry.volumeMl * (entry.abvPercentage / 100.0)) * 0.8
        }

        val riskLevel = when {
            // Either the 24h intake or the grams still in the body can raise the level, and the
            // checks run from highest to lowest, so the first match wins.
            pureGrams24h >= 80.0 || remainingClearanceGrams >= 55.0 -> RiskLevel.CRITICAL
            pureGrams24h >= 45.0 || remainingClearanceGrams >= 30.0 -> RiskLevel.HIGH
            pureGrams24h >= 18.0 || remainingClearanceGrams >= 10.0 -> RiskLevel.MODERATE
            else -> RiskLevel.SAFE
        }

        // Strain scores
        val liverScore = minOf(100, (pureGrams24h * 1.25).toInt())
        val brainScore = minOf(100, (pureGrams24h * 1.15).toInt())
        val cardioScore = minOf(100, (pureGrams24h * 1.05).toInt())
        val sleepImpactScore = minOf(100, (pureGrams24h * 1.35).toInt())

        return AlcoholStats(
            totalSpent = totalSpent,
            totalVolumeLiters = totalVolumeMl / 1000.0,
            totalPureAlcoholGrams = totalPureAlcoholGrams,
            remainingClearanceHours = remainingClearanceHours,
            isCompletelySober = isCompletelySober,
            riskLevel = riskLevel,
            liverStrainScore = liverScore,
            brainStrainScore = brainScore,
            cardioStrainScore = cardioScore,
            sleepImpactScore = sleepImpactScore
        )
    }

    /**
     * Calculates transaction and biology statistics for tobacco smoking.
     */
    fun calculateSmokingStats(
        entries: List<CigaretteEntry>,
        currentTime: Long = System.currentTimeMillis()
    ): SmokingStats {
        if (entries.isEmpty()) {
            return SmokingStats(
                totalCount = 0,
                totalCost = 0.0,
                minutesOfLifeLost = 0L,
                tarGrams = 0.0,
                riskLevel = RiskLevel.SAFE
            )
        }

        val totalCount = entries.sumOf { it.count }
        val totalCost = entries.sumOf { it.cost }
        // Int times Long gives a Long, so large counts don't overflow here.
        val minutesOfLifeLost = totalCount * MINUTES_LOST_PER_CIGARETTE
        val tarGrams = (totalCount * TAR_MG_PER_CIGARETTE) / 1000.0

        // Risk follows the last 24 hours, as the alcohol risk does, not the all-time total.
        val count24h = entries.filter { it.timestamp >= currentTime - 24L * 60L * 60L * 1000L }.sumOf { it.count }
        val riskLevel = when {
            count24h >= 20 -> RiskLevel.CRITICAL
            count24h >= 10 -> RiskLevel.HIGH
            count24h >= 3 -> RiskLevel.MODERATE
            else -> RiskLevel.SAFE
        }

        return SmokingStats(
            totalCount = totalCount,
            totalCost = totalCost,
            minutesOfLifeLost = minutesOfLifeLost,
            tarGrams = tarGrams,
            riskLevel = riskLevel
        )
    }

    /**
     * Helper to format hours into "Hh MMm" format
     */
    fun formatHoursMinutes(hours: Double): String {
        // Anything up to 0.05 hours, about 3 minutes, is shown as zero.
        if (hours <= 0.05) return "0h 00m"
        val wholeHours = hours.toInt()
        // Minutes are truncated rather than rounded, so 1.999 h shows as "1h 59m".
        val minutes = ((hours - wholeHours) * 60).toInt()
        val mm = String.format("%02d", minutes)
        return "${wholeHours}h ${mm}m"
    }

    /**
     * Helper to format minutes to "Dd Hh Mm", dropping leading zero units
     */
    fun formatMinutesToDuration(totalMinutes: Long): String {
        if (totalMinutes <= 0) return "0 min"
        
        val days = totalMinutes / (24 * 60)
        // For example, 1500 minutes gives 1 day, 1 hour and 0 minutes.
        val hours = (totalMinutes % (24 * 60)) / 60
        val minutes = totalMinutes % 60

        return when {
            // Lower units are still shown when they are zero, as in "1d 0h 0m".
            days > 0 -> "${days}d ${hours}h ${minutes}m"
            hours > 0 -> "${hours}h ${minutes}m"
            else -> "${minutes}m"
        }
    }
}
