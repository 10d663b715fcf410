/*
 * Keeps app settings and the trial and pro status in one private SharedPreferences file. Pro
 * status, consent, language and theme are also held in StateFlows, which are filled from storage
 * when the object is built. Their setters save with apply() and then push the new value into the
 * flow, while currency and reminder settings are only read when asked for. The trial runs from a
 * first-launch time that init stores once, and pro status overrides every trial check.
 */
package com.example.data

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class TrialManager(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("sobertrack_prefs", Context.MODE_PRIVATE)

    companion object {
        const val KEY_FIRST_LAUNCH = "first_launch_timestamp"
        const val KEY_IS_PRO = "is_pro"
        const val KEY_CONSENT_ACCEPTED = "consent_accepted"
        const val KEY_LANGUAGE = "app_language"
        const val KEY_THEME = "app_theme"
        const val KEY_CURRENCY = "app_currency"
        const val KEY_REMINDER_ENABLED = "reminder_enabled"
        const val KEY_REMINDER_HOUR = "reminder_hour"
        const val KEY_REMINDER_MINUTE = "reminder_minute"
        const val KEY_PRO_TX_HASH = "pro_tx_hash"
        
        const val TRIAL_DURATION_DAYS = 14L
        // 14 × 86,400,000 = 1,209,600,000 ms.
        const val TRIAL_DURATION_MS = TRIAL_DURATION_DAYS * 24L * 60 * 60 * 1000
    }

    // Track states as StateFlows
    private val _isProFlow = MutableStateFlow(isPro())
    /**
     * Only setPro changes this flow after construction.
     */
    val isProFlow: StateFlow<Boolean> = _isProFlow.asStateFlow()

    private val _languageFlow = MutableStateFlow(getLanguage())
    val languageFlow: StateFlow<AppLanguage> = _languageFlow.asStateFlow()

    private val _themeFlow = MutableStateFlow(getTheme())
    val themeFlow: StateFlow<String> = _themeFlow.asStateFlow()

    private val _consentFlow = MutableStateFlow(hasAcceptedConsent())
    val consentFlow: StateFlow<Boolean> = _consentFlow.asStateFlow()

    /**
     * Writes the first-launch time only if it is missing, so later instances keep the original
     * start.
     */
    init {
        if (!prefs.contains(KEY_FIRST_LAUNCH)) {
            prefs.edit().putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis()).apply()
        }
    }

    fun getFirstLaunchTimestamp(): Long {
        return prefs.getLong(KEY_FIRST_LAUNCH, System.currentTimeMillis())
    }

    fun isPro(): Boolean {
        return prefs.getBoolean(KEY_IS_PRO, false)
    }

    /**
     * The flag and the hash are saved in one edit, and leaving out txHash overwrites any earlier
     * hash.
     */
    fun setPro(pro: Boolean, txHash: String = "") {
        prefs.edit().putBoolean(KEY_IS_PRO, pro).putString(KEY_PRO_TX_HASH, txHash).apply()
        _isProFlow.value = pro
    }

    fun getProTxHash(): String {
        return prefs.getString(KEY_PRO_TX_HASH, "") ?: ""
    }

    /**
     * The trial stays active while less than TRIAL_DURATION_MS has passed since first launch.
     */
    fun isTrialActive(): Boolean {
        if (isPro()) return true
        val start = getFirstLaunchTimestamp()
        return (System.currentTimeMillis() - start) < TRIAL_DURATION_MS
    }

    /**
     * Pro gets the full 14. Otherwise the leftover ms are rounded down to whole days and one is
     * added, so a partial day counts: with 1.5 days left, 129,600,000 / 86,400,000 = 1, giving 2;
     * zero or less gives 0.
     */
    fun getRemainingTrialDays(): Long {
        if (isPro()) return TRIAL_DURATION_DAYS
        val start = getFirstLaunchTimestamp()
        val diff = TRIAL_DURATION_MS - (System.currentTimeMillis() - start)
        if (diff <= 0) return 0L
        return (diff / (24 * 60 * 60 * 1000)) + 1
    }

    /**
     * Gives the same result as isTrialActive alone, which already returns true for pro.
     */
    fun canAccessProFeatures(): Boolean {
        return isPro() || isTrialActive()
    }

    fun hasAcceptedConsent(): Boolean {
        return prefs.getBoolean(KEY_CONSENT_ACCEPTED, false)
    }

    fun setConsentAccepted(accepted: Boolean) {
        prefs.edit().putBoolean(KEY_CONSENT_ACCEPTED, accepted).apply()
        _consentFlow.value = accepted
    }

    /**
     * The stored code goes through fromCode, so an unknown code gives ENGLISH.
     */
    fun getLanguage(): AppLanguage {
        val code = prefs.getString(KEY_LANGUAGE, AppLanguage.ENGLISH.code) ?: AppLanguage.ENGLISH.code
        return AppLanguage.fromCode(code)
    }

    fun setLanguage(lang: AppLanguage) {
        prefs.edit().putString(KEY_LANGUAGE, lang.code).apply()
        _languageFlow.value = lang
    }

    fun getTheme(): String {
        return prefs.getString(KEY_THEME, "SYSTEM") ?: "SYSTEM"
    }

    fun setTheme(theme: String) {
        prefs.edit().putString(KEY_THEME, theme).apply()
        _themeFlow.value = theme
    }

    fun getCurrency(): String {
        return prefs.getString(KEY_CURRENCY, "$") ?: "$"
    }

    /**
     * There is no flow here, so observers only see a new currency when they call getCurrency
     * again.
     */
    fun setCurrency(curr: String) {
        prefs.edit().putString(KEY_CURRENCY, curr).apply()
    }

    /**
     * Reminders count as on until they are turned off.
     */
    fun isReminderEnabled(): Boolean {
        return prefs.getBoolean(KEY_REMINDER_ENABLED, true)
    }

    fun setReminderEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_REMINDER_ENABLED, enabled).apply()
    }
}
