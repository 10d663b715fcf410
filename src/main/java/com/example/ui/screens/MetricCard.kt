/*
 * Provides the two card composables that tabs use for figures and warnings. MetricCard stacks a
 * label, a large value and a subtitle. DangerBanner puts an icon beside bold text, with both the
 * tint and the text drawn in the colour the caller picks for the risk level. Each puts a test tag
 * on the Card node: MetricCard takes its tag from the caller, while DangerBanner uses a fixed one.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * One figure of a tab's overview: a label, the value in large type and a subtitle under it.
 */
@Composable
fun MetricCard(
    label: String,
    value: String,
    subtitle: String,
    containerColor: Color,
    modifier: Modifier = Modifier,
    testTag: String = ""
) {
    // The tag is chained after the caller's modifier and set on the Card itself, so a lookup by
    // tag reaches the node that holds all three texts.
    Card(
        modifier = modifier.testTag(testTag),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = containerColor)
    ) {
        // 14 dp of inner padding, with 4 dp between the label, value and subtitle.
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(text = label, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold)
            // headlineSmall with ExtraBold makes the value the most prominent text on the card.
            Text(text = value, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.ExtraBold)
            Text(text = subtitle, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * A full-width warning with an icon, in the colours of its risk level.
 */
@Composable
fun DangerBanner(
    description: String,
    icon: ImageVector,
    containerColor: Color,
    textColor: Color
) {
    // Every banner gets the same fixed tag, so a screen showing two of them would give tests two
    // matching nodes.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("danger_banner"),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = containerColor)
    ) {
        // The icon and text are centred vertically with a 12 dp gap between them.
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Decorative only; the description carries the meaning.
            Icon(imageVector = icon, contentDescription = null, tint = textColor, modifier = Modifier.size(28.dp))
            // Uses the same textColor as the icon tint, so both follow the colours the caller
            // passes.
            Text(
                text = description,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Bold,
                color = textColor
            )
        }
    }
}
