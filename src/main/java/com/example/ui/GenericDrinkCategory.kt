/*
 * Bundles one drink type's default strength, serving volume, price and volume choices.
 */
package com.example.ui

data class GenericDrinkCategory(
    val key: String,
    val defaultAbv: Float,
    val defaultVolumeMl: Int,
    val defaultPrice: Double,
    val defaultUnits: List<Int>
)
