/*
 * Fixed table of drink categories, each pairing a key with a default ABV, volume, price and volume
 * options.
 */
package com.example.ui

object GenericDrinkPresets {
    /**
     * Each category's default volume also appears in its own unit list, for example BEER 500 in
     * 330, 500 and 1000.
     */
    val CATEGORIES = listOf(
        GenericDrinkCategory("VODKA", 40f, 50, 2.5, listOf(50, 100, 250, 500)),
        GenericDrinkCategory("BEER", 5f, 500, 2.0, listOf(330, 500, 1000)),
        GenericDrinkCategory("WINE", 12f, 150, 4.0, listOf(150, 250, 750)),
        GenericDrinkCategory("COGNAC", 40f, 50, 3.5, listOf(50, 100, 250, 500)),
        GenericDrinkCategory("WHISKEY", 40f, 50, 3.5, listOf(50, 100, 250, 500)),
        GenericDrinkCategory("OTHER", 20f, 200, 3.0, listOf(100, 200, 350))
    )
}
