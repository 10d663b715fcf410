package com.example.domain

/**
 * Structured representation of tobacco usage metrics.
 */
data class SmokingStats(
    val totalCount: Int,
    val totalCost: Double,
    val minutesOfLifeLost: Long,
    val tarGrams: Double,
    val riskLevel: RiskLevel
)
