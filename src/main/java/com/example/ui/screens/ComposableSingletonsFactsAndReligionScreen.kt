/*
 * A top-level lazy-list item lambda whose whole body is an empty 24 dp tall Spacer, so the lambda
 * is created once.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val factsAndReligionBottomSpacer : @Composable LazyItemScope.() -> Unit = {
 Spacer(Modifier.height(24.dp))
}
