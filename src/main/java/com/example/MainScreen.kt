/*
 * Picks the root UI from settings the view model exposes as state. The theme string sets dark or
 * light mode, the language selects the string table, and the consent flag gates everything else.
 * Until consent is true, only ConsentScreen shows. Its Start button writes consent through the
 * view model, whose flow then recomposes this into the top bar and four tabs. The selected tab and
 * the paywall flag are saveable local state, so they outlive activity recreation. Dismissing the
 * paywall also clears the view model's transaction message.
 */
package com.example

import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.data.Localization
import com.example.data.TranslationStrings
import com.example.ui.MainViewModel
import com.example.ui.components.AppTopBar
import com.example.ui.components.Web3PaywallDialog
import com.example.ui.screens.AlcoholScreen
import com.example.ui.screens.FactsAndReligionScreen
import com.example.ui.screens.LegalAndAboutScreen
import com.example.ui.screens.SmokingScreen
import com.example.ui.theme.MyApplicationTheme

/**
 * The app's root: the welcome and consent screen until consent is given, then the top bar above
 * the four tabs. Language and theme come from the saved settings through the view model.
 */
@Composable
fun MainScreen(viewModel: MainViewModel = viewModel()) {
    // These four are StateFlows, because collectAsState is called without an initial value; each
    // new emission recomposes this function.
    val language by viewModel.languageFlow.collectAsState()
    val theme by viewModel.themeFlow.collectAsState()
    val consentAccepted by viewModel.consentFlow.collectAsState()
    val isPro by viewModel.isProFlow.collectAsState()
    // The table is keyed on language, so Localization.get runs again only when the language
    // changes, not on every recomposition.
    val strings = remember(language) { Localization.get(language) }
    // Only the exact strings DARK and LIGHT pin a mode; any other stored value follows the system
    // setting, so a system switch also flips the app.
    val isDark = when (theme) {
        "DARK" -> true
        "LIGHT" -> false
        else -> isSystemInDarkTheme()
    }

    MyApplicationTheme(darkTheme = isDark) {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            // ConsentScreen takes the whole surface. Once setConsentAccepted(true) makes the flow
            // emit true, the next recomposition takes the tabbed branch instead.
            if (!consentAccepted) {
                ConsentScreen(strings, onAccept = { viewModel.setConsentAccepted(true) })
                // This early return skips the tab and paywall state below, so that state is first
                // created on the first composition after consent.
                return@Surface
            }
            // Starts at 0, the Alcohol tab. rememberSaveable keeps the index across rotation and
            // process recreation.
            var selectedTab by rememberSaveable { mutableIntStateOf(0) }
            var showPaywall by rememberSaveable { mutableStateOf(false) }
            // The theme toggle writes the opposite of the effective mode, so the first tap while
            // following the system stores an explicit DARK or LIGHT. daysLeft is read from
            // trialManager on each recomposition, not from a flow.
            Scaffold(
                topBar = {
                    AppTopBar(
                        strings = strings,
                        isDark = isDark,
                        onToggleTheme = { viewModel.setTheme(if (isDark) "LIGHT" else "DARK") },
                        currentLanguage = language,
                        onSelectLanguage = viewModel::setLanguage,
                        isPro = isPro,
                        daysLeft = viewModel.trialManager.getRemainingTrialDays(),
                        onOpenPaywall = { showPaywall = true }
                    )
                }
            ) { padding ->
                Column(modifier = Modifier.padding(padding)) {
                    // The order here must match the indices in the when below and the test tags
                    // tab_0 to tab_3: index 0 is alcohol, 3 is agreement.
                    val tabs = listOf(strings.alcohol, strings.smoking, strings.wisdom, strings.agreement)
                    ScrollableTabRow(selectedTabIndex = selectedTab, edgePadding = 0.dp) {
                        tabs.forEachIndexed { index, title ->
                            Tab(
                                selected = selectedTab == index,
                                onClick = { selectedTab = index },
                                text = { Text(title) },
                                modifier = Modifier.testTag("tab_$index")
                            )
                        }
                    }
                    // Only the selected screen is composed; the others leave composition when
                    // their tab is not shown.
                    when (selectedTab) {
                        0 -> AlcoholScreen(viewModel, strings)
                        1 -> SmokingScreen(viewModel, strings)
                        2 -> FactsAndReligionScreen(strings)
                        else -> LegalAndAboutScreen(strings)
                    }
                }
            }
            // The dialog is drawn over the Scaffold while the saveable flag is true. Dismissing it
            // resets the flag and clears the message, so a reopened dialog does not show the last
            // check's result.
            if (showPaywall) {
                Web3PaywallDialog(viewModel, strings, onDismiss = {
                    showPaywall = false
                    viewModel.clearTxMessage()
                })
            }
        }
    }
}

/**
 * Shows the welcome and agreement texts and enables Start only after the box is ticked. agreed
 * uses plain remember, so it returns to unticked if the activity is recreated.
 */
@Composable
private fun ConsentScreen(strings: TranslationStrings, onAccept: () -> Unit) {
    var agreed by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(strings.welcomeTitle, style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
        Text(strings.welcomeSubtitle, style = MaterialTheme.typography.bodyLarge)
        Text(strings.agreementTitle, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Text(strings.agreementText, style = MaterialTheme.typography.bodyMedium)
        // Tapping anywhere on the row toggles agreed, and the checkbox sets it directly; both
        // write the same state.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { agreed = !agreed },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Checkbox(
                checked = agreed,
                onCheckedChange = { agreed = it },
                modifier = Modifier.testTag("consent_checkbox")
            )
            Text(strings.agreementCheckbox, style = MaterialTheme.typography.bodyMedium)
        }
        // onAccept can only fire while agreed is true, since the button is disabled otherwise.
        Button(
            onClick = onAccept,
            enabled = agreed,
            modifier = Modifier
                .fillMaxWidth()
                .testTag("consent_start_button")
        ) {
            Text(strings.startButton)
        }
    }
}
