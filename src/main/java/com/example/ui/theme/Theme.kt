/*
 * Picks one of two colour schemes for MaterialTheme based on a boolean. Each scheme overrides only
 * the primary, primaryContainer, onPrimaryContainer, tertiary and tertiaryContainer roles.
 */
package com.example.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Roles not set here, such as secondaryContainer and errorContainer used by the info cards, keep
 * the Material 3 light defaults.
 */
private val LightColors = lightColorScheme(
    primary = Color(0xFF00696B),
    primaryContainer = Color(0xFF9CF1F2),
    onPrimaryContainer = Color(0xFF002020),
    tertiary = Color(0xFF6A5778),
    tertiaryContainer = Color(0xFFF2DAFF)
)

/**
 * As above, unlisted roles keep the Material 3 dark defaults.
 */
private val DarkColors = darkColorScheme(
    primary = Color(0xFF80D4D6),
    primaryContainer = Color(0xFF004F51),
    onPrimaryContainer = Color(0xFF9CF1F2),
    tertiary = Color(0xFFD6BEE4),
    tertiaryContainer = Color(0xFF523F5F)
)

/** The app's Material theme; the caller decides dark or light from the saved theme setting. */
@Composable
fun MyApplicationTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        content = content
    )
}
