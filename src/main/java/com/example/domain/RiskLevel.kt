package com.example.domain

/**
 * Enum holding risk levels based on substance exposure.
 */
enum class RiskLevel {
    /**
     * Kept in order of rising severity, so comparisons by ordinal stay meaningful.
     */
    SAFE, MODERATE, HIGH, CRITICAL
}
