/*
 * Renders the smoking tracker as one scrolling list: summary cards, a life-lost card, a risk
 * banner, a logging panel and the history of logged entries. The two view-model flows are
 * collected as Compose state, so each new emission recomposes the list with fresh stats and
 * entries. Every write goes back through the view model: the preset buttons and the save button
 * call logCigarettes, and each history row calls deleteCigarette for its own entry. The text typed
 * into the two input fields stays local to this composable until it is parsed on save.
 * SmokingEntryRow draws one history entry and reports deletion through its callback.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.SmokingRooms
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.filled.WarningAmber
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.TranslationStrings
import com.example.data.db.CigaretteEntry
import com.example.domain.HealthCalculators
import com.example.domain.RiskLevel
import com.example.ui.MainViewModel
import com.example.ui.theme.dangerRedContainerDark
import com.example.ui.theme.dangerRedContainerLight
import com.example.ui.theme.dangerRedDark
import com.example.ui.theme.dangerRedLight
import com.example.ui.theme.warningAmberContainerDark
import com.example.ui.theme.warningAmberContainerLight
import com.example.ui.theme.warningAmberDark
import com.example.ui.theme.warningAmberLight
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun SmokingScreen(
    viewModel: MainViewModel,
    strings: TranslationStrings
) {
    // collectAsState without an initial value is the StateFlow overload, so the first frame uses
    // the flow's current value instead of waiting for an emission.
    val smokingEntries by viewModel.cigaretteEntriesFlow.collectAsState()
    val smokingStats by viewModel.smokingStatsFlow.collectAsState()
    // Dark mode is read from the luminance of the surface color actually in use, not from a system
    // setting, so a custom theme picks the matching palette. A near-black surface gives a
    // luminance near 0 and selects the Dark color variants.
    val isDark = MaterialTheme.colorScheme.surface.luminance() < 0.5f

    // Logging State
    var newCigCount by remember { mutableStateOf("1") }
    // Both inputs are kept as raw strings and parsed only when Save is pressed, so partial input
    // such as "0." can be typed. They survive recomposition through remember, but not recreation
    // of the composition. The defaults match the single-cigarette preset.
    var newCigCost by remember { mutableStateOf("0.40") }

    // Each item block below becomes its own list entry, and the order of the calls sets the
    // on-screen order.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // --- 1. Smoker Stats Overview ---
        item {
            // Adds a small gap above the first row, since the horizontal padding leaves the top
            // edge unpadded.
            Spacer(modifier = Modifier.height(4.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The two cards share the row equally through weight(1f). Tar is formatted with
                // Locale.US to one decimal, so the separator is always a dot; for example, 2.36 g
                // shows as "2.4g".
                MetricCard(
                    label = strings.smokCountTitle,
                    value = smokingStats.totalCount.toString(),
                    subtitle = "${String.format(Locale.US, "%.1f", smokingStats.tarGrams)}g ${strings.smokTarSub}",
                    containerColor = MaterialTheme.colorScheme.tertiaryContainer,
                    modifier = Modifier.weight(1f),
                    testTag = "smoking_count_card"
                )

                // In "$${...}" the first dollar sign is a literal and the second opens the
                // template, so a totalCost of 12.5 shows as "$12.50".
                MetricCard(
                    label = strings.moneySmokTitle,
                    value = "$${String.format(Locale.US, "%.2f", smokingStats.totalCost)}",
                    subtitle = strings.moneySmokSub,
                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                    modifier = Modifier.weight(1f),
                    testTag = "smoking_spent_card"
                )
            }
        }

        // The red palette variant is chosen by isDark so the card keeps contrast in both themes.
        item {
            // LIFE EXPECTANCY ALARM CARD
            val errorContainerColor = if (isDark) dangerRedContainerDark else dangerRedContainerLight
            val errorColor = if (isDark) dangerRedDark else dangerRedLight

            ElevatedCard(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("life_lost_card"),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.elevatedCardColors(containerColor = errorContainerColor)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    Icon(
                        imageVector = Icons.Default.Timer,
                        contentDescription = null,
                        modifier = Modifier.size(36.dp),
                        tint = errorColor
                    )
                    // Title, duration and explanatory note stack left-aligned beside the timer
                    // icon.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = strings.timeSmokTitle,
                            style = MaterialTheme.typography.labelMedium,
                            fontWeight = FontWeight.Bold,
                            color = errorColor
                        )
                        // Only this large line uses onSurface; the title above keeps the danger
                        // color.
                        Text(
                            text = HealthCalculators.formatMinutesToDuration(smokingStats.minutesOfLifeLost),
                            style = MaterialTheme.typography.headlineMedium,
                            fontWeight = FontWeight.ExtraBold,
                            color = MaterialTheme.colorScheme.onSurface
                        )
                        Text(
                            text = strings.medicalBasis,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
        }

        item {
            // CIGARETTE HARM ALERT BANNER
            val dangerContainerColor = if (isDark) dangerRedContainerDark else dangerRedContainerLight
            val dangerTextColor = if (isDark) dangerRedDark else dangerRedLight
            // The amber pair is used by both the HIGH and MODERATE banners, while CRITICAL gets
            // the red pair.
            val warningContainerColor = if (isDark) warningAmberContainerDark else warningAmberContainerLight
            val warningTextColor = if (isDark) warningAmberDark else warningAmberLight

            // The banner depends only on riskLevel. CRITICAL gets the red palette and the Warning
            // icon. HIGH and MODERATE share the amber palette and icon and differ only in their
            // text. SAFE draws nothing inside this item.
            when (smokingStats.riskLevel) {
                RiskLevel.CRITICAL -> {
                    DangerBanner(
                        description = strings.cancerCriticalDesc,
                        icon = Icons.Default.Warning,
                        containerColor = dangerContainerColor,
                        textColor = dangerTextColor
                    )
                }
                RiskLevel.HIGH -> {
                    DangerBanner(
                        description = strings.cancerHighDesc,
                        icon = Icons.Default.WarningAmber,
                        containerColor = warningContainerColor,
                        textColor = warningTextColor
                    )
                }
                RiskLevel.MODERATE -> {
                    DangerBanner(
                        description = strings.cancerDesc,
                        icon = Icons.Default.WarningAmber,
                        containerColor = warningContainerColor,
                        textColor = warningTextColor
                    )
                }
                // An empty branch leaves this list item with no content.
                RiskLevel.SAFE -> {
                    // No banner at a safe risk level
                }
            }
        }

        // --- 2. Cigarette Log Panel ---
        item {
            // The panel offers two ways to log: fixed presets and a manual count with a cost.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("log_cigarettes_card"),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Icon(Icons.Default.SmokingRooms, contentDescription = null, tint = MaterialTheme.colorScheme.tertiary)
                        Text(
                            text = strings.smokingTitle,
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold
                        )
                    }

                    // Quick add preset selectors
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Each preset passes a cost equal to the count times 0.40: 1 gives 0.40, 5
                        // gives 2.0 and 20 gives 8.0. The presets ignore whatever is typed in the
                        // input fields.
                        OutlinedButton(
                            onClick = {
                                viewModel.logCigarettes(1, 0.40)
                            },
                            modifier = Modifier.weight(1f).testTag("quick_add_1_cig"),
                            shape = RoundedCornerShape(8.dp)
                        ) {
                            Text(strings.addStickLabel, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        }

                        OutlinedButton(
                            onClick = {
                                viewModel.logCigarettes(5, 2.0)
                            },
                            modifier = Modifier.weight(1f).testTag("quick_add_5_cig"),
                            shape = RoundedCornerShape(8.dp)
                        ) {
                            Text(strings.addFiveLabel, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        }

                        OutlinedButton(
                            onClick = {
                                viewModel.logCigarettes(20, 8.0)
                            },
                            modifier = Modifier.weight(1f).testTag("quick_add_pack_cig"),
                            shape = RoundedCornerShape(8.dp)
                        ) {
                            Text(strings.addPackLabel, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        }
                    }

                    // Explicit manual query
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // onValueChange accepts any text. The Number keyboard type only hints at
                        // which keyboard to show, so non-numeric text can still reach the save
                        // handler.
                        OutlinedTextField(
                            value = newCigCount,
                            onValueChange = { newCigCount = it },
                            modifier = Modifier.weight(1f).testTag("cigarette_count_input"),
                            label = { Text(strings.smokUnits) },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            shape = RoundedCornerShape(8.dp)
                        )
                        // The Decimal keyboard likewise does not filter input; parsing happens in
                        // the save handler.
                        OutlinedTextField(
                            value = newCigCost,
                            onValueChange = { newCigCost = it },
                            modifier = Modifier.weight(1f).testTag("cigarette_cost_input"),
                            label = { Text(strings.smokInputCost) },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                            shape = RoundedCornerShape(8.dp)
                        )
                    }

                    // Text that cannot be parsed falls back to a count of 1 and a cost of 0.0. The
                    // guard then drops a count of zero or less and any negative cost. For example,
                    // count "abc" with an empty cost logs 1 cigarette at 0.0. Count "0" logs
                    // nothing. Cost "0,40" does not parse and becomes 0.0. The fields are not
                    // cleared after saving, so each further tap logs the same values again.
                    Button(
                        onClick = {
                            val count = newCigCount.toIntOrNull() ?: 1
                            val cost = newCigCost.toDoubleOrNull() ?: 0.0
                            if (count > 0 && cost >= 0) viewModel.logCigarettes(count, cost)
                        },
                        modifier = Modifier.fillMaxWidth().testTag("save_cigarettes_button"),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.tertiary)
                    ) {
                        Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(18.dp))
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(strings.saveRecord, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }

        // --- 3. Cigarette Log Viewer ---
        item {
            // The heading is always shown, whether or not any entries exist.
            Text(
                text = strings.recentSmokTitle,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
        }

        // An empty list shows a single placeholder item; otherwise one row is emitted per entry,
        // in the order the flow provides.
        if (smokingEntries.isEmpty()) {
            item {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f)
                ) {
                    Text(
                        text = strings.emptySmoks,
                        modifier = Modifier.padding(20.dp),
                        style = MaterialTheme.typography.bodyMedium,
                        textAlign = TextAlign.Center,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        } else {
            // Each row's delete lambda captures its own entry, so tapping delete passes that exact
            // object to deleteCigarette.
            items(smokingEntries) { entry ->
                SmokingEntryRow(
                    entry = entry,
                    strings = strings,
                    onDelete = {
                        viewModel.deleteCigarette(entry)
                    }
                )
            }
        }

        item {
            // Trailing space lets the last row scroll clear of the screen's bottom edge.
            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}

@Composable
fun SmokingEntryRow(entry: CigaretteEntry, strings: TranslationStrings, onDelete: () -> Unit) {
    // The formatter is created once per row composition with the device locale current at that
    // moment. Date(entry.timestamp) reads the timestamp as epoch milliseconds in the default time
    // zone, so in an English locale a March 5 entry at 14:07 shows as "Mar 5, 14:07".
    val dateFormatter = remember { SimpleDateFormat("MMM d, HH:mm", Locale.getDefault()) }
    val dateStr = dateFormatter.format(Date(entry.timestamp))

    // The background is slightly more opaque than the empty-list placeholder, at 0.5 against 0.4
    // alpha.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The left column holds the count line and the detail line. SpaceBetween pushes the
            // delete button to the far right.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The count is shown as a plain integer followed by the localized label, for
                // example "5 " plus cigsCountLabel.
                Text(
                    text = "${entry.count} ${strings.cigsCountLabel}",
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold
                )
                // This row's figure is computed here at MINUTES_LOST_PER_CIGARETTE (11) per
                // cigarette, separately from smokingStats.minutesOfLifeLost. For example, a count
                // of 5 shows "-55".
                val minsImpacted = entry.count * HealthCalculators.MINUTES_LOST_PER_CIGARETTE
                // The detail line joins the negated minutes, the entry's own cost formatted with
                // Locale.US to two decimals, and the date, separated by bullets. An entry with a
                // cost of 2.0 shows "$2.00" in the middle part.
                Text(
                    text = "-${minsImpacted} ${strings.minutesSuffix} • $${String.format(Locale.US, "%.2f", entry.cost)} • $dateStr",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

            // The test tag includes entry.id, so tests can target one specific row's delete
            // button.
            IconButton(
                onClick = onDelete,
                modifier = Modifier.size(36.dp).testTag("delete_cigarette_${entry.id}")
            ) {
                // Unlike the decorative icons elsewhere on this screen, this icon has a localized
                // contentDescription, because it is the only label the icon-only button has.
                Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = strings.deleteBtn,
                    tint = MaterialTheme.colorScheme.error.copy(alpha = 0.8f),
                    modifier = Modifier.size(20.dp)
                )
            }
        }
    }
}
