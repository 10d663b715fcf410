/*
 * Drives MainActivity under Robolectric on a 420 by 2600 dp screen, using a compose rule wrapped
 * by appRules. Each test first accepts consent. It then logs drinks through the tagged category,
 * volume and save controls, and checks stat cards, history rows, warnings and the liver score by
 * tag or by English string. When volume or price is left as is, cleared or made unreadable, the
 * expected figures come from the category's fallback values.
 */
package com.example

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextReplacement
import com.example.data.AppLanguage
import com.example.data.Localization
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Log a drink, its stats and history, delete it, and the organ section's lock. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2600dp")
class AlcoholScreenTest {
    /**
     * Not a rule on its own; it takes effect only through appRules below.
     */
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules = appRules(compose)
    private val en = Localization.get(AppLanguage.ENGLISH)

    @Before
    fun start() = compose.acceptConsent()

    /**
     * Sets only the category and volume, so the price stays at the category's own value, e.g.
     * $2.00 for beer and $2.50 for vodka.
     */
    private fun logDrink(category: String, volume: String) {
        compose.onNodeWithTag("drink_category_$category").performClick()
        compose.onNodeWithTag("drink_volume_input").performTextReplacement(volume)
        compose.onNodeWithTag("save_drink_button").performClick()
    }

    @Test
    fun drinksShowNewestFirstWithTheirFiguresAndDeleteUpdatesThem() {
        logDrink("BEER", "500")
        // Waiting for each row before the next save keeps the two saves in order, giving ids 1 and
        // 2.
        compose.waitForTagCount("delete_alcohol_", 1)
        logDrink("VODKA", "50")
        compose.waitForTagCount("delete_alcohol_", 2)

        // Newest first: the vodka row (id 2) sits above the beer row (id 1).
        assertEquals(listOf("delete_alcohol_2", "delete_alcohol_1"), compose.tagsStartingWith("delete_alcohol_"))
        compose.onNodeWithText("500 ml • 5.0% • $2.00", substring = true).assertIsDisplayed()
        compose.onNodeWithText("50 ml • 40.0% • $2.50", substring = true).assertIsDisplayed()
        // 500 ml at 5% is 20 g and 50 ml at 40% is 16 g of ethanol, at 0.8 g/ml.
        compose.assertShows("alcohol_spent_card", "$4.50")
        // 500 ml plus 50 ml is 550 ml, shown as 0.55 L.
        compose.assertShows("alcohol_volume_card", "0.55 L")
        compose.assertShows("pure_alcohol_card", "36.0 g")
        // 36 g cleared at 8 g/h leaves just under 4.5 hours.
        compose.assertShows("clearance_card", en.metabolicTitle)
        compose.assertShows("clearance_card", "4h 29m")
        // 36 g still in the body is past the 30 g mark of HIGH.
        compose.onNodeWithText(en.highWarning).assertIsDisplayed()
        // The expected scores fit 1.25 points per gram: 36 g gives 45, and 20 g later gives 25.
        compose.onNodeWithTag("liver_score").assertTextEquals("45/100")

        // Removing the vodka leaves only the beer, so spend drops to $2.00, ethanol to 20 g, and
        // the warning to moderate, below the 30 g HIGH mark.
        compose.onNodeWithTag("delete_alcohol_2").performClick()
        compose.waitForTagCount("delete_alcohol_", 1)
        compose.assertShows("alcohol_spent_card", "$2.00")
        compose.assertShows("pure_alcohol_card", "20.0 g")
        compose.onNodeWithTag("liver_score").assertTextEquals("25/100")
        compose.onNodeWithText(en.moderateWarning).assertIsDisplayed()

        // With no drinks left, the empty-list text, the clean status and the low-risk label all
        // appear.
        compose.onNodeWithTag("delete_alcohol_1").performClick()
        compose.waitForText(en.emptyDrinks)
        compose.onNodeWithText(en.cleanStatus).assertIsDisplayed()
        compose.onNodeWithText(en.lowRisk).assertIsDisplayed()
    }

    @Test
    fun entriesAreStoredInTheDatabaseFileAndSurviveARestart() {
        logDrink("WINE", "150")
        compose.waitForTagCount("delete_alcohol_", 1)
        // One save is enough to create the named database file in the app's database directory.
        assertTrue(appContext().getDatabasePath("sobertrack_database").exists())
        // After the restart, the row must be read back from storage, not from memory.
        restart(compose.activityRule.scenario)
        compose.waitForTagCount("delete_alcohol_", 1)
        // The entered 150 ml is kept, while strength and price come from the wine values.
        compose.onNodeWithText("150 ml • 12.0% • $4.00", substring = true).assertIsDisplayed()
    }

    @Test
    fun unreadableVolumeAndPriceFallBackInsteadOfFailing() {
        compose.onNodeWithTag("drink_category_BEER").performClick()
        // A cleared volume gives 500 ml and unreadable price text gives $0.00, as checked below.
        compose.onNodeWithTag("drink_volume_input").performTextClearance()
        compose.onNodeWithTag("drink_price_input").performTextReplacement("abc")
        compose.onNodeWithTag("save_drink_button").performClick()
        compose.waitForTagCount("delete_alcohol_", 1)
        compose.onNodeWithText("500 ml • 5.0% • $0.00", substring = true).assertIsDisplayed()
    }

    @Test
    fun organScoresLockWhenTheTrialHasEnded() {
        compose.onNodeWithTag("liver_score").assertIsDisplayed()
        compose.onNodeWithText(en.proBenefitText).assertDoesNotExist()
        // Moving the start 15 days back ends the trial, so the Pro benefit text replaces the liver
        // score.
        compose.startedDaysAgo(15)
        compose.onNodeWithText(en.proBenefitText).assertIsDisplayed()
        compose.onNodeWithTag("liver_score").assertDoesNotExist()
    }
}
