/*
 * A lazy-list item lambda that emits nothing but a 24 dp tall Spacer; as a top-level value it
 * exists once.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val legalAndAboutBottomSpacer : @Composable LazyItemScope.() -> Unit = {
 Spacer(Modifier.height(24.dp))
}
