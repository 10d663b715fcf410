/*
 * Builds the disclaimer tab as a lazy list: the agreement card in the error container colour, an
 * ethics card in the default surface variant, a citation card in the primary container colour, and
 * a centred version label. It reuses InfoCard and the facts tab's padding and spacing, and ends
 * with its own bottom spacer item.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.data.TranslationStrings

/**
 * The Disclaimer tab: the liability terms, the ethical standards, what the app is for and its
 * version.
 */
@Composable
fun LegalAndAboutScreen(strings: TranslationStrings) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        item {
            Spacer(modifier = Modifier.height(4.dp))
            InfoCard(strings.agreementWisdomTitle, strings.agreementWisdomText, containerColor = MaterialTheme.colorScheme.errorContainer)
        }
        // The ethics card's body comes from authorizedStatsDesc, not a string named after ethics.
        item { InfoCard(strings.ethicsTitle, strings.authorizedStatsDesc) }
        item { InfoCard(strings.citationTitle, strings.citationDesc, containerColor = MaterialTheme.colorScheme.primaryContainer) }
        // The label fills the width so that TextAlign.Center centres it on the screen.
        item {
            Text(
                strings.versionLabel,
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.typography.labelSmall,
                textAlign = TextAlign.Center,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        // Passes the bottom-spacer composable as the final item's content.
        item(content = legalAndAboutBottomSpacer)
    }
}
