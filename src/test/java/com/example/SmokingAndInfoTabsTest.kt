/*
 * Covers the Smoking tab's quick and manual logging, its stat cards and delete, then the Facts &
 * Wisdom and Disclaimer tabs in German. Every test starts past consent via the @Before method, and
 * each runs on a new database, so entry ids begin at 1 in insert order and tags like
 * delete_cigarette_2 name a known entry. Saves go through the database before the list redraws, so
 * the tests wait for the expected number of delete tags before reading any card. Card texts are
 * checked through assertShows, which looks for the text anywhere inside the tagged card.
 */
package com.example

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.example.data.AppLanguage
import com.example.data.Localization
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Smoking tab's log, stats and delete; the Facts & Wisdom and Disclaimer tabs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2600dp")
class SmokingAndInfoTabsTest {
    /**
     * Wrapped by appRules so the database and view model factory are fresh for each test.
     */
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules = appRules(compose)
    private val en = Localization.get(AppLanguage.ENGLISH)

    /**
     * Accepting consent first puts every test on the main screen.
     */
    @Before
    fun start() = compose.acceptConsent()

    /**
     * Text replacement clears whatever the fields already hold, so only the given count and cost
     * are saved.
     */
    private fun saveManual(count: String, cost: String) {
        compose.onNodeWithTag("cigarette_count_input").performTextReplacement(count)
        compose.onNodeWithTag("cigarette_cost_input").performTextReplacement(cost)
        compose.onNodeWithTag("save_cigarettes_button").performClick()
    }

    @Test
    fun quickAndManualEntriesShowTheirStatsAndDeleteUpdatesThem() {
        compose.onNodeWithText(en.smoking).performClick()
        compose.onNodeWithText(en.emptySmoks).assertIsDisplayed()
        // One tap adds one entry; the wait lets the database write reach the list before the next
        // tap.
        compose.onNodeWithText(en.addStickLabel).performClick()
        compose.waitForTagCount("delete_cigarette_", 1)
        compose.onNodeWithText(en.addFiveLabel).performClick()
        compose.waitForTagCount("delete_cigarette_", 2)
        saveManual("3", "1.20")
        compose.waitForTagCount("delete_cigarette_", 3)

        // Newest first: the manual entry got id 3, the five-stick tap id 2 and the single tap id
        // 1.
        assertEquals(
            listOf("delete_cigarette_3", "delete_cigarette_2", "delete_cigarette_1"),
            compose.tagsStartingWith("delete_cigarette_")
        )
        // The manual row shows 3 cigarettes as 33 minutes lost at 11 each, and its cost.
        compose.onNodeWithText("-33 ${en.minutesSuffix} • $1.20", substring = true).assertIsDisplayed()
        // 9 cigarettes: 90 mg of tar, 99 minutes at 11 each, and the MODERATE banner (3 or more).
        compose.assertShows("smoking_count_card", "9")
        // The 90 mg of tar is shown to one decimal as 0.1g.
        compose.assertShows("smoking_count_card", "0.1g ${en.smokTarSub}")
        // 3.60 less the manual 1.20 leaves 2.40 for the six quick cigarettes.
        compose.assertShows("smoking_spent_card", "$3.60")
        // 99 minutes are shown as 1h 39m.
        compose.assertShows("life_lost_card", "1h 39m")
        compose.onNodeWithText(en.cancerDesc).assertIsDisplayed()

        // Deleting id 2, the five-stick entry, leaves 4 cigarettes, 3.60 less 2.00 spent, and 4 ×
        // 11 = 44 minutes.
        compose.onNodeWithTag("delete_cigarette_2").performClick()
        compose.waitForTagCount("delete_cigarette_", 2)
        compose.assertShows("smoking_count_card", "4")
        compose.assertShows("smoking_spent_card", "$1.60")
        compose.assertShows("life_lost_card", "44m")
    }

    @Test
    fun anUnreadableCountSavesTheScreensFallbackOfOne() {
        compose.onNodeWithText(en.smoking).performClick()
        // A count that is not a number is saved as 1 while the cost is still read.
        saveManual("many", "0.50")
        compose.waitForTagCount("delete_cigarette_", 1)
        compose.onNodeWithText("1 ${en.cigsCountLabel}").assertIsDisplayed()
        compose.assertShows("smoking_spent_card", "$0.50")
    }

    @Test
    fun factsAndDisclaimerTabsShowTheirTextsInTheChosenLanguage() {
        // Switching to German first shows the info tabs follow the chosen language.
        compose.onNodeWithTag("top_bar_language_button").performClick()
        compose.onNodeWithText("Deutsch").performClick()
        val de = Localization.get(AppLanguage.GERMAN)
        compose.onNodeWithText(de.wisdom).performClick()
        listOf(de.fact1Title, de.fact2Source, de.fact4Desc, de.quranTitle, de.christianityDesc, de.buddhismTitle, de.bestWishQuote)
            .forEach { compose.onNodeWithText(it).assertIsDisplayed() }
        // The English fact title must be absent, not just the German one present.
        compose.onNodeWithText(en.fact1Title).assertDoesNotExist()
        // The Disclaimer tab is found by its German label.
        compose.onNodeWithText(de.agreement).performClick()
        listOf(de.agreementWisdomTitle, de.agreementWisdomText, de.ethicsTitle, de.authorizedStatsDesc, de.citationDesc, de.versionLabel)
            .forEach { compose.onNodeWithText(it).assertIsDisplayed() }
    }
}
