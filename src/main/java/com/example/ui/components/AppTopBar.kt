/*
 * Draws the app's top bar: a title made of a circular shield badge and the app name, then three
 * actions, which are a subscription status chip, a language dropdown and a light/dark toggle. The
 * only state the composable keeps is whether the language menu is open. Theme, language and
 * subscription values come in as parameters, and every change goes back out through the callbacks,
 * so the caller must pass new values for the bar to update. The chip chooses among Pro, trial and
 * expired states, and tapping it calls onOpenPaywall in all three.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Stars
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.AppLanguage
import com.example.data.TranslationStrings
import com.example.ui.theme.cryptoGold
import com.example.ui.theme.dangerRedContainerDark
import com.example.ui.theme.dangerRedContainerLight
import com.example.ui.theme.dangerRedDark
import com.example.ui.theme.dangerRedLight

/**
 * The opt-in is needed because Material3 marks TopAppBar as experimental. The isDark flag is only
 * read to pick icons and red shades; switching the theme happens through onToggleTheme.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppTopBar(
    strings: TranslationStrings,
    isDark: Boolean,
    onToggleTheme: () -> Unit,
    currentLanguage: AppLanguage,
    onSelectLanguage: (AppLanguage) -> Unit,
    isPro: Boolean,
    daysLeft: Long,
    onOpenPaywall: () -> Unit
) {
    // Because this is remember and not rememberSaveable, the open menu closes after a
    // configuration change. Picking an item or dismissing the menu sets it back to false.
    var showLanguageMenu by remember { mutableStateOf(false) }

    TopAppBar(
        title = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // A 34dp circle around a 20dp icon leaves a 7dp ring of primaryContainer colour on
                // each side.
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .background(
                            color = MaterialTheme.colorScheme.primaryContainer,
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Filled.Shield,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = MaterialTheme.colorScheme.onPrimaryContainer
                    )
                }
                // The title comes from strings, so it follows the selected language.
                Text(
                    text = strings.appName,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge
                )
            }
        },
        actions = {
            // Trial / Pro status chip
            val chipColor = when {
                // The branch order sets precedence in all four when blocks. isPro wins even when
                // days remain, and only a positive daysLeft counts as trial. For example,
                // isPro=false with daysLeft=3 gives primaryContainer at 60% alpha, while
                // daysLeft=0 or below gives the red container for the current theme.
                isPro -> cryptoGold.copy(alpha = 0.2f)
                daysLeft > 0L -> MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.6f)
                else -> if (isDark) dangerRedContainerDark else dangerRedContainerLight
            }
            val statusIconColor = when {
                // This uses the same three-way order as the chip colour, so icon, text and
                // background always describe the same state.
                isPro -> cryptoGold
                daysLeft > 0L -> MaterialTheme.colorScheme.primary
                else -> if (isDark) dangerRedDark else dangerRedLight
            }
            val textColor = when {
                isPro -> cryptoGold
                daysLeft > 0L -> MaterialTheme.colorScheme.onPrimaryContainer
                else -> if (isDark) dangerRedDark else dangerRedLight
            }
            val statusLabel = when {
                // With daysLeft=5 the label is "5d". "PRO" is a fixed literal, while the expired
                // label comes from the translation strings.
                isPro -> "PRO"
                daysLeft > 0L -> "${daysLeft}d"
                else -> strings.expiredText
            }

            Surface(
                modifier = Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .clickable { onOpenPaywall() }
                    .testTag("pro_status_chip"),
                shape = RoundedCornerShape(16.dp),
                color = chipColor
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The icon depends only on isPro, so the trial and expired chips both show
                    // Stars and differ only in tint. With a null description, screen readers get
                    // only the label text.
                    Icon(
                        imageVector = if (isPro) Icons.Filled.WorkspacePremium else Icons.Filled.Stars,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = statusIconColor
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(
                        text = statusLabel,
                        color = textColor,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            // Language Picker
            Box(contentAlignment = Alignment.TopStart) {
                // The surrounding Box anchors the DropdownMenu to this button's position.
                IconButton(
                    onClick = { showLanguageMenu = true },
                    modifier = Modifier.testTag("top_bar_language_button")
                ) {
                    // This icon is the only one in the bar besides the theme toggle that gets a
                    // localized content description.
                    Icon(
                        imageVector = Icons.Filled.Language,
                        contentDescription = strings.selectLanguage,
                        modifier = Modifier.size(22.dp)
                    )
                }
                // onDismissRequest fires on an outside tap or back press and only closes the menu,
                // without changing the language.
                DropdownMenu(
                    expanded = showLanguageMenu,
                    onDismissRequest = { showLanguageMenu = false }
                ) {
                    // Entries are listed in enum declaration order, and the current language is
                    // shown in bold. Choosing the current language still calls onSelectLanguage
                    // before the menu closes.
                    AppLanguage.entries.forEach { language ->
                        DropdownMenuItem(
                            text = {
                                Text(
                                    text = language.displayName,
                                    fontWeight = if (language == currentLanguage) FontWeight.Bold else FontWeight.Normal
                                )
                            },
                            onClick = {
                                onSelectLanguage(language)
                                showLanguageMenu = false
                            }
                        )
                    }
                }
            }

            // Light/Dark toggle
            IconButton(
                onClick = onToggleTheme,
                modifier = Modifier.testTag("top_bar_theme_toggle")
            ) {
                // The icon and its description show the mode a tap switches to: a sun while dark,
                // a moon while light.
                Icon(
                    imageVector = if (isDark) Icons.Filled.LightMode else Icons.Filled.DarkMode,
                    contentDescription = if (isDark) strings.themeLightLabel else strings.themeDarkLabel,
                    modifier = Modifier.size(22.dp)
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.surface
        )
    )
}
