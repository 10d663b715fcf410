/*
 * Builds the scrolling facts tab from translated strings: a header item, four fact cards with an
 * italic source line, a section title, three religion cards in the secondary container colour, and
 * a commitment card in the primary container colour whose quote takes the source slot. The strings
 * are gathered into lists first, and each list entry becomes its own lazy item. InfoCard is
 * internal so the disclaimer tab can build its cards the same way.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.TranslationStrings

/**
 * The Facts & Wisdom tab: the four public-health facts, the religious perspectives and the
 * commitment reminder.
 */
@Composable
fun FactsAndReligionScreen(strings: TranslationStrings) {
    // Each Triple holds title, then source, then description, and the destructuring below depends
    // on that order; swapping two fields would show the source as body text.
    val facts = listOf(
        Triple(strings.fact1Title, strings.fact1Source, strings.fact1Desc),
        Triple(strings.fact2Title, strings.fact2Source, strings.fact2Desc),
        Triple(strings.fact3Title, strings.fact3Source, strings.fact3Desc),
        Triple(strings.fact4Title, strings.fact4Source, strings.fact4Desc)
    )
    val religion = listOf(
        strings.quranTitle to strings.quranDesc,
        strings.christianityTitle to strings.christianityDesc,
        strings.buddhismTitle to strings.buddhismDesc
    )
    // Padding is horizontal only, and the 14 dp spacing goes between items, so each card gets the
    // same gap.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // The spacer, heading and subtitle share one item, so the 14 dp item spacing does not
        // separate them from each other.
        item {
            Spacer(modifier = Modifier.height(4.dp))
            SectionTitle(strings.wisdomTitle)
            Text(strings.authorizedStatsTitle, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // Runs at composition time inside the list scope and adds one unkeyed item per fact, so
        // items are told apart by position.
        facts.forEach { (title, source, text) ->
            item { InfoCard(title, text, source = source) }
        }
        item { SectionTitle(strings.religionSection) }
        // These cards pass no source, so each shows just the title and body.
        religion.forEach { (title, text) ->
            item { InfoCard(title, text, containerColor = MaterialTheme.colorScheme.secondaryContainer) }
        }
        item {
            InfoCard(
                strings.bestWishTitle,
                strings.bestWishDesc,
                source = strings.bestWishQuote,
                containerColor = MaterialTheme.colorScheme.primaryContainer
            )
        }
        // Passes the shared bottom-spacer composable as this item's content lambda in place of an
        // inline block.
        item(content = factsAndReligionBottomSpacer)
    }
}

/**
 * Bold titleLarge heading that separates the groups of cards.
 */
@Composable
internal fun SectionTitle(text: String) {
    Text(text, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
}

/**
 * A titled card of text, with an optional source or quote line in italics under the title.
 */
@Composable
internal fun InfoCard(
    title: String,
    text: String,
    source: String? = null,
    containerColor: Color = MaterialTheme.colorScheme.surfaceVariant
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = containerColor)
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            // Only a null source drops the italic line; an empty string still emits a Text and
            // takes part in the 6 dp spacing.
            if (source != null) {
                Text(source, style = MaterialTheme.typography.labelMedium, fontStyle = FontStyle.Italic)
            }
            Text(text, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
