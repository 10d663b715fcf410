/*
 * Exposes the user's logged drinks and cigarettes, statistics derived from them, and user
 * preferences to the UI as state flows. New entries and deletions are written through the database
 * DAOs. The entry flows feed the statistics flows, so an insert or delete also recomputes the
 * matching statistics. Preference reads and writes go through the trial manager. A transaction
 * check through the payment manager sets the pro flag and posts a localized result message.
 */
package com.example.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.AppLanguage
import com.example.data.Localization
import com.example.data.TranslationStrings
import com.example.data.TrialManager
import com.example.data.db.AlcoholEntry
import com.example.data.db.AppDatabase
import com.example.data.db.CigaretteEntry
import com.example.data.web3.Web3PaymentManager
import com.example.domain.HealthCalculators
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : AndroidViewModel(application) {
    private val database = AppDatabase.getDatabase(application)
    private val alcoholDao = database.alcoholDao()
    private val cigaretteDao = database.cigaretteDao()

    val trialManager = TrialManager(application)
    val web3Manager = Web3PaymentManager(application)

    // Preference streams taken from the trial manager
    val languageFlow = trialManager.languageFlow
    val isProFlow = trialManager.isProFlow
    val themeFlow = trialManager.themeFlow
    val consentFlow = trialManager.consentFlow

    /**
     * WhileSubscribed(5000) keeps the DAO query running for five seconds after the last collector
     * stops, so a brief gap between collectors does not restart it. The empty list is the value
     * seen before the first database emission.
     */
    val alcoholEntriesFlow = alcoholDao.getAllEntries()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val cigaretteEntriesFlow = cigaretteDao.getAllEntries()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * The initial value is the stats of an empty list, so collectors get a value of the same type
     * before any entries load.
     */
    val alcoholStatsFlow = alcoholEntriesFlow.map { entries ->
        HealthCalculators.calculateAlcoholStats(entries)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), HealthCalculators.calculateAlcoholStats(emptyList()))

    val smokingStatsFlow = cigaretteEntriesFlow.map { entries ->
        HealthCalculators.calculateSmokingStats(entries)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), HealthCalculators.calculateSmokingStats(emptyList()))

    // Verification process state
    private val _isVerifyingTx = MutableStateFlow(false)
    val isVerifyingTx: StateFlow<Boolean> = _isVerifyingTx.asStateFlow()

    private val _txVerificationMessage = MutableStateFlow<String?>(null)
    val txVerificationMessage: StateFlow<String?> = _txVerificationMessage.asStateFlow()

    fun setLanguage(lang: AppLanguage) {
        trialManager.setLanguage(lang)
    }

    fun setTheme(theme: String) {
        trialManager.setTheme(theme)
    }

    fun setConsentAccepted(accepted: Boolean) {
        trialManager.setConsentAccepted(accepted)
    }

    /**
     * The timestamp is taken when this is called. The insert runs in viewModelScope and is
     * cancelled if the view model is cleared before it finishes.
     */
    fun logAlcohol(categoryKey: String, volumeMl: Int, price: Double, abv: Float, note: String = "") {
        viewModelScope.launch {
            alcoholDao.insert(
                AlcoholEntry(
                    categoryKey = categoryKey,
                    volumeMl = volumeMl,
                    price = price,
                    abvPercentage = abv,
                    timestamp = System.currentTimeMillis(),
                    note = note
                )
            )
        }
    }

    fun deleteAlcohol(entry: AlcoholEntry) {
        viewModelScope.launch {
            alcoholDao.delete(entry)
        }
    }

    fun logCigarettes(count: Int, cost: Double) {
        viewModelScope.launch {
            cigaretteDao.insert(
                CigaretteEntry(
                    count = count,
                    cost = cost,
                    timestamp = System.currentTimeMillis()
                )
            )
        }
    }

    fun deleteCigarette(entry: CigaretteEntry) {
        viewModelScope.launch {
            cigaretteDao.delete(entry)
        }
    }

    /**
     * The busy flag is set and the old message cleared before the suspending check. The flag is
     * then reset before branching, so it turns off on both success and failure.
     */
    fun verifyBscTransaction(txHash: String) {
        viewModelScope.launch {
            _isVerifyingTx.value = true
            _txVerificationMessage.value = null

            val result = web3Manager.verifyTransaction(txHash)
            _isVerifyingTx.value = false

            if (result.isSuccess) {
                // The hash is trimmed before it is stored with the pro flag, so surrounding
                // whitespace from pasted input is not saved.
                trialManager.setPro(true, txHash.trim())
                _txVerificationMessage.value = strings.verifySuccess
            } else {
                // The failure's own message is shown when it has one; otherwise the localized
                // fallback is used.
                _txVerificationMessage.value = result.exceptionOrNull()?.message ?: strings.verifyFailed
            }
        }
    }

    fun unlockProDeveloperTest() {
        // Sets pro without calling the payment manager, storing a time-stamped marker string in
        // place of a transaction hash.
        trialManager.setPro(true, "TEST_DEMO_UNLOCK_0x" + System.currentTimeMillis())
        _txVerificationMessage.value = strings.verifySuccess
    }

    fun clearTxMessage() {
        _txVerificationMessage.value = null
    }

    /**
     * Looked up anew on each access from the current language value, so a message already set
     * keeps the language that was active when it was assigned.
     */
    val strings: TranslationStrings
        get() = Localization.get(languageFlow.value)
}
