package com.example.domain

/**
 * Structured representation of alcohol recovery metrics.
 */
data class AlcoholStats(
    val totalSpent: Double,
    val totalVolumeLiters: Double,
    val totalPureAlcoholGrams: Double,
    val remainingClearanceHours: Double,
    val isCompletelySober: Boolean,
    val riskLevel: RiskLevel,
    val liverStrainScore: Int,
    val brainStrainScore: Int,
    val cardioStrainScore: Int,
    val sleepImpactScore: Int
)
