/*
 * Drives MainActivity under Robolectric through the consent screen, the four tabs, the language
 * menu and the theme toggle, checking both what is on screen and what lands in the shared
 * preferences. The rule chain from appRules resets the process-wide singletons before the compose
 * rule launches the activity, so every test opens on the consent screen, and tests that go further
 * call acceptConsent first. Persistence is proved with restart, which clears the view model store
 * and recreates the activity, so the second screen can only come from stored settings. Expected
 * texts come from Localization sets rather than literals, so the assertions follow the strings.
 */
package com.example

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import com.example.data.AppLanguage
import com.example.data.Localization
import com.example.data.TrialManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Consent, the main screen's tabs, language and theme, from MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2600dp")
class AppStartTest {
    /**
     * Not a rule by itself: appRules wraps it so FreshInstall runs before the activity starts;
     * with the order reversed the activity would open on the previous test's database and view
     * model factory.
     */
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The chain is the class's only rule, so JUnit applies FreshInstall and the compose rule
     * through it.
     */
    @get:Rule
    val rules = appRules(compose)
    /**
     * The English and Russian sets supply the expected labels.
     */
    private val en = Localization.get(AppLanguage.ENGLISH)
    private val ru = Localization.get(AppLanguage.RUSSIAN)

    @Test
    fun consentNeedsTheBoxAndIsAskedOnlyOnce() {
        compose.onNodeWithText(en.welcomeTitle).assertIsDisplayed()
        compose.onNodeWithText(en.agreementTitle).assertIsDisplayed()
        // The button is disabled until the box is ticked, so this click does nothing and the
        // welcome title is still shown below.
        compose.onNodeWithTag("consent_start_button").assertIsNotEnabled().performClick()
        compose.onNodeWithText(en.welcomeTitle).assertIsDisplayed()
        compose.onNodeWithTag("consent_checkbox").performClick()
        compose.onNodeWithTag("consent_start_button").assertIsEnabled().performClick()
        compose.onNodeWithText(en.appName).assertIsDisplayed()
        // Consent is stored as a boolean in the same preferences file that prefs() opens,
        // defaulting to false when absent.
        assertTrue(prefs().getBoolean(TrialManager.KEY_CONSENT_ACCEPTED, false))
        restart(compose.activityRule.scenario)
        // After a restart the stored flag skips consent and the first tab appears directly.
        compose.onNodeWithText(en.welcomeTitle).assertDoesNotExist()
        compose.onNodeWithTag("tab_0").assertIsDisplayed()
    }

    @Test
    fun theFourTabsSwitchTheirScreens() {
        compose.acceptConsent()
        compose.onNodeWithText(en.logDrinkTitle).assertIsDisplayed()
        // Tabs are clicked by their label text; the next assertions show that each tab replaces
        // the previous screen instead of adding to it.
        compose.onNodeWithText(en.smoking).performClick()
        compose.onNodeWithText(en.smokingTitle).assertIsDisplayed()
        compose.onNodeWithText(en.logDrinkTitle).assertDoesNotExist()
        compose.onNodeWithText(en.wisdom).performClick()
        compose.onNodeWithText(en.fact1Title).assertIsDisplayed()
        compose.onNodeWithText(en.agreement).performClick()
        compose.onNodeWithText(en.versionLabel).assertIsDisplayed()
        compose.onNodeWithText(en.alcohol).performClick()
        compose.onNodeWithText(en.logDrinkTitle).assertIsDisplayed()
    }

    @Test
    fun languageChoiceChangesTheScreenAndPersists() {
        compose.acceptConsent()
        // The language menu lists languages by their own names, so the Russian entry is found by
        // its literal label.
        compose.onNodeWithTag("top_bar_language_button").performClick()
        compose.onNodeWithText("Русский").performClick()
        compose.onNodeWithText(ru.alcohol).assertIsDisplayed()
        compose.onNodeWithText(ru.logDrinkTitle).assertIsDisplayed()
        // The English title must be gone, not just the Russian one added.
        compose.onNodeWithText(en.logDrinkTitle).assertDoesNotExist()
        // Recreated with a cleared view model, the screen still shows Russian, so the choice was
        // read back from storage.
        restart(compose.activityRule.scenario)
        compose.onNodeWithText(ru.smoking).assertIsDisplayed()
        compose.onNodeWithText(en.smoking).assertDoesNotExist()
    }

    @Test
    fun themeToggleSwitchesToDarkAndPersists() {
        compose.acceptConsent()
        // SYSTEM follows the (light) system; the toggle offers the other theme.
        compose.onNodeWithContentDescription(en.themeDarkLabel).performClick()
        compose.onNodeWithContentDescription(en.themeLightLabel).assertIsDisplayed()
        // The theme is stored as the plain string DARK.
        assertEquals("DARK", prefs().getString(TrialManager.KEY_THEME, null))
        restart(compose.activityRule.scenario)
        // After the restart the stored DARK theme is applied, so the toggle now offers the light
        // theme.
        compose.onNodeWithContentDescription(en.themeLightLabel).performClick()
        compose.onNodeWithContentDescription(en.themeDarkLabel).assertIsDisplayed()
        assertEquals("LIGHT", prefs().getString(TrialManager.KEY_THEME, null))
    }
}
