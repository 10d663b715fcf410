/*
 * A lazy-list item lambda that draws only a 24 dp tall Spacer, held in a top-level value so one
 * instance is reused.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val alcoholBottomSpacer : @Composable LazyItemScope.() -> Unit = {
 Spacer(Modifier.height(24.dp))
}
