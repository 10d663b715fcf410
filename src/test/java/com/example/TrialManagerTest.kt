/*
 * Tests TrialManager against the shared preferences it reads when constructed: trial days, expiry,
 * Pro overriding an ended trial, and the fallbacks for stored settings. startedAgo back-dates the
 * first launch with a synchronous commit and then builds a new manager, so the new start time is
 * what it reads. Several assertions build a second manager to show a value persists beyond the
 * instance that wrote it.
 */
package com.example

import com.example.data.AppLanguage
import com.example.data.TrialManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The trial's days and expiry, Pro over both, and the stored settings' fallbacks. */
@RunWith(RobolectricTestRunner::class)
class TrialManagerTest {
    /**
     * One day in milliseconds: 86,400,000.
     */
    private val day = 24L * 60 * 60 * 1000

    @Before
    fun fresh() {
        FreshInstall().before()
    }

    /**
     * The manager must be built after the commit; one built earlier would hold the previous start
     * time.
     */
    private fun startedAgo(millis: Long): TrialManager {
        prefs().edit().putLong(TrialManager.KEY_FIRST_LAUNCH, System.currentTimeMillis() - millis).commit()
        return TrialManager(appContext())
    }

    @Test
    fun trialDaysRoundUpAndEndAt14Days() {
        val first = TrialManager(appContext())
        // A manager built on fresh state counts the full 14 days.
        assertEquals(14L, first.getRemainingTrialDays())
        // The first launch is kept by later starts.
        assertEquals(first.getFirstLaunchTimestamp(), TrialManager(appContext()).getFirstLaunchTimestamp())
        // 13.2 days gone leaves 0.8 of a day, which rounds up to 1.
        assertEquals(1L, startedAgo(13 * day + day / 5).getRemainingTrialDays())
        // A minute before the 14 days end, access is still granted.
        assertTrue(startedAgo(14 * day - 60_000).canAccessProFeatures())

        // At exactly 14 days the trial reads 0 days and inactive.
        val ended = startedAgo(14 * day)
        assertEquals(0L, ended.getRemainingTrialDays())
        assertFalse(ended.isTrialActive())
        assertFalse(ended.canAccessProFeatures())
    }

    @Test
    fun proOverridesAnEndedTrial() {
        val manager = startedAgo(30 * day)
        manager.setPro(true, "0xabc")
        assertTrue(manager.isProFlow.value)
        assertTrue(manager.canAccessProFeatures())
        // With Pro set, the remaining days read 14 even thirty days in.
        assertEquals(14L, manager.getRemainingTrialDays())
        // A new manager reads back the stored transaction hash.
        assertEquals("0xabc", TrialManager(appContext()).getProTxHash())
    }

    @Test
    fun settingsFallBackToTheirDefaults() {
        val manager = TrialManager(appContext())
        assertEquals(AppLanguage.ENGLISH, manager.getLanguage())
        assertEquals("SYSTEM", manager.getTheme())
        assertFalse(manager.hasAcceptedConsent())
        // An unknown stored language code falls back to English.
        prefs().edit().putString(TrialManager.KEY_LANGUAGE, "xx").commit()
        assertEquals(AppLanguage.ENGLISH, TrialManager(appContext()).getLanguage())
        // fromCode accepts the uppercase code.
        assertEquals(AppLanguage.KOREAN, AppLanguage.fromCode("KO"))
    }
}
