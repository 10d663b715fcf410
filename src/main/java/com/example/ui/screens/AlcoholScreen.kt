/*
 * Builds the Alcohol tab as one LazyColumn fed by two view-model flows: the entry list for the
 * history, and a stats object for the metric cards, clearance card, risk banner and organ scores.
 * The organ scores show only when Pro or an active trial allows it; otherwise a lock note appears.
 * The log card tracks a chosen preset plus the volume and price text. Picking a preset resets both
 * fields to its defaults. Saving parses them and calls logAlcohol, after which the flows re-emit
 * and this screen recomposes with the new totals and history row.
 */
package com.example.ui.screens

import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.LocalBar
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.filled.WarningAmber
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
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
import com.example.data.TranslationStrings
import com.example.data.db.AlcoholEntry
import com.example.domain.HealthCalculators
import com.example.domain.RiskLevel
import com.example.ui.GenericDrinkPresets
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

/**
 * The Alcohol tab: the stats from alcoholStatsFlow, the organ section behind the trial check, the
 * log card and the history. Like SmokingScreen, the inputs stay raw strings until save.
 */
@Composable
fun AlcoholScreen(
    viewModel: MainViewModel,
    strings: TranslationStrings
) {
    // Both are collected as state. The entry list drives the history rows; the stats hold
    // precomputed totals, clearance time, risk level and organ scores.
    val alcoholEntries by viewModel.alcoholEntriesFlow.collectAsState()
    val alcoholStats by viewModel.alcoholStatsFlow.collectAsState()
    // Collected so the organ section recomposes when Pro is unlocked.
    val isPro by viewModel.isProFlow.collectAsState()
    // The trial check is a direct call, not a flow, so trial expiry is only noticed on a later
    // recomposition.
    val canAccessPro = isPro || viewModel.trialManager.canAccessProFeatures()
    // Dark mode is judged from the applied surface colour, so it follows whichever scheme the
    // theme chose: luminance below 0.5 counts as dark.
    val isDark = MaterialTheme.colorScheme.surface.luminance() < 0.5f

    // Starts on the first preset, with volume and price text taken from its defaults. Plain
    // remember means these reset to that preset if the activity is recreated.
    var category by remember { mutableStateOf(GenericDrinkPresets.CATEGORIES.first()) }
    var volumeText by remember { mutableStateOf(category.defaultVolumeMl.toString()) }
    var priceText by remember { mutableStateOf(category.defaultPrice.toString()) }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // --- 1. Stats overview ---
        item {
            // Gives a small gap above the first row under the tabs.
            Spacer(modifier = Modifier.height(4.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Locale.US keeps a dot as the decimal sign whatever the device locale. The first
                // dollar sign is literal, so 12.5 shows as $12.50.
                MetricCard(
                    label = strings.totalSpent,
                    value = "$${String.format(Locale.US, "%.2f", alcoholStats.totalSpent)}",
                    subtitle = strings.totalSpentSub,
                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                    modifier = Modifier.weight(1f),
                    testTag = "alcohol_spent_card"
                )
                // Two decimals of litres: 0.5 shows as 0.50 L.
                MetricCard(
                    label = strings.totalVolume,
                    value = "${String.format(Locale.US, "%.2f", alcoholStats.totalVolumeLiters)} L",
                    subtitle = strings.volume,
                    containerColor = MaterialTheme.colorScheme.secondaryContainer,
                    modifier = Modifier.weight(1f),
                    testTag = "alcohol_volume_card"
                )
            }
        }

        item {
            // One decimal of grams: 19.73 shows as 19.7 g.
            MetricCard(
                label = strings.pureAlcohol,
                value = "${String.format(Locale.US, "%.1f", alcoholStats.totalPureAlcoholGrams)} g",
                subtitle = "${strings.pureAlcoholSub} (${strings.pureAlcoholSymbol})",
                containerColor = MaterialTheme.colorScheme.tertiaryContainer,
                modifier = Modifier.fillMaxWidth(),
                testTag = "pure_alcohol_card"
            )
        }

        item {
            // Clearance countdown, or the clean status once the body is sober.
            ElevatedCard(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("clearance_card"),
                shape = RoundedCornerShape(16.dp)
            ) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // isCompletelySober chooses the branch; otherwise the remaining hours from the
                    // stats are shown through formatHoursMinutes.
                    if (alcoholStats.isCompletelySober) {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Icon(Icons.Default.CheckCircle, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                            Text(strings.cleanStatus, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                        }
                        Text(strings.cleanSub, style = MaterialTheme.typography.bodySmall)
                    } else {
                        Text(strings.metabolicTitle, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold)
                        Text(
                            text = HealthCalculators.formatHoursMinutes(alcoholStats.remainingClearanceHours),
                            style = MaterialTheme.typography.headlineMedium,
                            fontWeight = FontWeight.ExtraBold
                        )
                        Text(strings.metabolicSub, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }

        item {
            // Risk banner: red at CRITICAL, amber at HIGH and MODERATE, the low-risk note at SAFE.
            val dangerContainerColor = if (isDark) dangerRedContainerDark else dangerRedContainerLight
            // Each colour pair depends on isDark, so the banners keep contrast in both schemes.
            val dangerTextColor = if (isDark) dangerRedDark else dangerRedLight
            val warningContainerColor = if (isDark) warningAmberContainerDark else warningAmberContainerLight
            val warningTextColor = if (isDark) warningAmberDark else warningAmberLight
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(strings.healthAlert, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                // HIGH and MODERATE share the amber colours and icon and differ only in their
                // text; SAFE uses the theme's secondary container colours.
                when (alcoholStats.riskLevel) {
                    RiskLevel.CRITICAL -> DangerBanner(strings.criticalWarning, Icons.Default.Warning, dangerContainerColor, dangerTextColor)
                    RiskLevel.HIGH -> DangerBanner(strings.highWarning, Icons.Default.WarningAmber, warningContainerColor, warningTextColor)
                    RiskLevel.MODERATE -> DangerBanner(strings.moderateWarning, Icons.Default.WarningAmber, warningContainerColor, warningTextColor)
                    RiskLevel.SAFE -> DangerBanner(
                        strings.lowRisk,
                        Icons.Default.CheckCircle,
                        MaterialTheme.colorScheme.secondaryContainer,
                        MaterialTheme.colorScheme.onSecondaryContainer
                    )
                }
            }
        }

        // --- 2. Organ impact, behind the trial / Pro check ---
        item {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("organ_impact_card"),
                shape = RoundedCornerShape(16.dp)
            ) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Text(strings.biologicalTitle, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    // canAccessPro is true with Pro or an allowed trial; with neither, the four
                    // scores are replaced by the lock row.
                    if (canAccessPro) {
                        // Each score is shown out of 100 and drawn as a bar through OrganScoreRow.
                        OrganScoreRow(strings.livers, alcoholStats.liverStrainScore, "liver_score")
                        OrganScoreRow(strings.neuro, alcoholStats.brainStrainScore, "brain_score")
                        OrganScoreRow(strings.cardio, alcoholStats.cardioStrainScore, "cardio_score")
                        OrganScoreRow(strings.recov, alcoholStats.sleepImpactScore, "sleep_score")
                    } else {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Icon(Icons.Default.Lock, contentDescription = null)
                            Text(strings.proBenefitText, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.testTag("organ_locked"))
                        }
                    }
                }
            }
        }

        // --- 3. Log a drink ---
        item {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("log_drink_card"),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
            ) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Icon(Icons.Default.LocalBar, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                        Text(strings.logDrinkTitle, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    }
                    Text(strings.genericBrandInfo, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)

                    Row(
                        modifier = Modifier.horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // A chip is selected by key equality. Tapping one replaces the category
                        // and overwrites both text fields with its defaults, discarding any typed
                        // values.
                        GenericDrinkPresets.CATEGORIES.forEach { preset ->
                            FilterChip(
                                selected = preset.key == category.key,
                                onClick = {
                                    category = preset
                                    volumeText = preset.defaultVolumeMl.toString()
                                    priceText = preset.defaultPrice.toString()
                                },
                                label = { Text(getCategoryLabel(strings, preset.key)) },
                                modifier = Modifier.testTag("drink_category_${preset.key}")
                            )
                        }
                    }

                    Row(
                        modifier = Modifier.horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Volume chips come from the current category's defaultUnits. One looks
                        // selected only when the text is exactly its number: 330 matches the 330
                        // chip, but 0330 does not.
                        category.defaultUnits.forEach { units ->
                            FilterChip(
                                selected = volumeText == units.toString(),
                                onClick = { volumeText = units.toString() },
                                label = { Text("$units ml") },
                                modifier = Modifier.testTag("drink_volume_$units")
                            )
                        }
                    }

                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        // Both fields accept any text; the keyboard type is only an input hint, so
                        // parsing waits for the save button.
                        OutlinedTextField(
                            value = volumeText,
                            onValueChange = { volumeText = it },
                            modifier = Modifier.weight(1f).testTag("drink_volume_input"),
                            label = { Text(strings.volume) },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            shape = RoundedCornerShape(8.dp)
                        )
                        OutlinedTextField(
                            value = priceText,
                            onValueChange = { priceText = it },
                            modifier = Modifier.weight(1f).testTag("drink_price_input"),
                            label = { Text(strings.price) },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                            shape = RoundedCornerShape(8.dp)
                        )
                    }

                    // Worked cases: volume abc with price 2.5 saves the preset's default volume at
                    // 2.5. An empty price saves at 0.0. A volume of -5 or a price of -1 saves
                    // nothing. ABV always comes from the preset, and the fields are not cleared
                    // after saving.
                    Button(
                        onClick = {
                            // As on the Smoking tab, an unreadable number falls back instead of failing,
                            // and a zero or negative amount or a negative price is not saved.
                            val volume = volumeText.toIntOrNull() ?: category.defaultVolumeMl
                            val price = priceText.toDoubleOrNull() ?: 0.0
                            if (volume > 0 && price >= 0) viewModel.logAlcohol(category.key, volume, price, category.defaultAbv)
                        },
                        modifier = Modifier.fillMaxWidth().testTag("save_drink_button"),
                        shape = RoundedCornerShape(8.dp)
                    ) {
                        Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(18.dp))
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(strings.saveRecord, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }

        // --- 4. History, newest first ---
        item {
            Text(strings.recentDrinksTitle, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        }

        // With no entries, one placeholder card replaces the history rows.
        if (alcoholEntries.isEmpty()) {
            item {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f)
                ) {
                    Text(
                        text = strings.emptyDrinks,
                        modifier = Modifier.padding(20.dp),
                        style = MaterialTheme.typography.bodyMedium,
                        textAlign = TextAlign.Center,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        } else {
            // One row per entry. The key lambda reads each entry's database id, so rows are keyed
            // by id rather than position. The content is built from the same list, strings and
            // view model.
            items(
                count = alcoholEntries.size,
                key = AlcoholItemKey({ (it as AlcoholEntry).id }, alcoholEntries),
                contentType = AlcoholItemContentType(AlcoholItemNoContentType, alcoholEntries),
                itemContent = AlcoholItemContent(alcoholEntries, strings, viewModel).content
            )
        }

        // A trailing item after the history closes the list.
        item(content = alcoholBottomSpacer)
    }
}

/**
 * Draws a label, the score as n/100, and a bar of score / 100f. A score of 45 shows 45/100 and a
 * bar at 0.45.
 */
@Composable
private fun OrganScoreRow(label: String, score: Int, testTag: String) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(label, style = MaterialTheme.typography.bodyMedium)
            Text("$score/100", modifier = Modifier.testTag(testTag), fontWeight = FontWeight.Bold)
        }
        // progress is passed as a lambda, so the bar reads the value when it draws.
        LinearProgressIndicator(progress = { score / 100f }, modifier = Modifier.fillMaxWidth())
    }
}

/**
 * The localised label of a GenericDrinkPresets category key; OTHER and unknown keys read as
 * otherSpirits.
 */
fun getCategoryLabel(strings: TranslationStrings, key: String): String = when (key) {
    "VODKA" -> strings.vodka
    "BEER" -> strings.beer
    "WINE" -> strings.wine
    "COGNAC" -> strings.cognac
    "WHISKEY" -> strings.whiskey
    else -> strings.otherSpirits
}

/**
 * One logged drink: its label, volume, ABV, price and time, with a delete button.
 */
@Composable
fun AlcoholEntryRow(entry: AlcoholEntry, label: String, strings: TranslationStrings, onDelete: () -> Unit) {
    // The formatter is built once per row with the device locale at first composition. The month
    // is a short name, so it reads like Mar 5, 14:07 in English.
    val dateFormatter = remember { SimpleDateFormat("MMM d, HH:mm", Locale.getDefault()) }
    val dateStr = dateFormatter.format(Date(entry.timestamp))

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
            Column(modifier = Modifier.weight(1f)) {
                Text(text = label, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                // Example line: 500 ml, 4.7% ABV and price 2.5 give 500 ml • 4.7% • $2.50 • Mar 5,
                // 14:07. Numbers use Locale.US, while the date follows the device locale.
                Text(
                    text = "${entry.volumeMl} ml • ${String.format(Locale.US, "%.1f", entry.abvPercentage)}% • $${String.format(Locale.US, "%.2f", entry.price)} • $dateStr",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // The test tag includes the entry id, so each row's button can be found on its own;
            // the delete itself is the caller's onDelete.
            IconButton(
                onClick = onDelete,
                modifier = Modifier.size(36.dp).testTag("delete_alcohol_${entry.id}")
            ) {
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
