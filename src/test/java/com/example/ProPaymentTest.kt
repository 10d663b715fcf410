/*
 * Tests the Pro dialog, the wallet links, and payment verification against FakeBscNode, a local
 * JSON-RPC server. Each test creates its own node before accepting consent, which points the app's
 * node setting at it through a system property, and closes it afterwards to clear that property.
 * receipt() builds the JSON the node returns: a status and one transfer log whose amount, token
 * and recipient each default to a full payment, so a test can change exactly one of them. UI tests
 * enter a hash, tap verify and then wait up to five seconds for the result text rather than
 * asserting right after the tap; the direct tests call verifyTransaction and check the Result.
 */
package com.example

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.example.data.AppLanguage
import com.example.data.Localization
import com.example.data.TrialManager
import com.example.data.web3.Web3PaymentManager
import com.example.data.web3.Web3PaymentManager.Companion.PRICE_UNITS
import com.example.data.web3.Web3PaymentManager.Companion.RECIPIENT_WALLET
import com.example.data.web3.Web3PaymentManager.Companion.TRANSFER_TOPIC
import com.example.data.web3.Web3PaymentManager.Companion.USDT_CONTRACT
import java.math.BigInteger
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Pro dialog, payment verification against a BSC node, and the trial. */
@RunWith(RobolectricTestRunner::class)
// No screen-size qualifier here: with one, Robolectric never idles on a text field in a dialog.
class ProPaymentTest {
    /**
     * Launched through appRules so each test starts as a new install with a 14-day trial.
     */
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules = appRules(compose)
    private val en = Localization.get(AppLanguage.ENGLISH)
    /**
     * Replaced for every test in start(), so request counts and answers never carry over.
     */
    private lateinit var node: FakeBscNode
    /**
     * A well-formed hash: 0x followed by 64 hex characters.
     */
    private val hash = "0x" + "ab".repeat(32)

    @Before
    fun start() {
        // Created before the activity uses the network, so the node setting already points here.
        node = FakeBscNode()
        compose.acceptConsent()
    }

    @After
    fun stop() = node.close()

    /**
     * Topics hold the transfer topic, then sender and recipient padded to 64 hex characters: 24
     * zeros plus a 40-character address, which is why the recipient's 0x prefix is dropped. The
     * amount is written in hex in the data field.
     */
    private fun receipt(
        amount: BigInteger = PRICE_UNITS,
        token: String = USDT_CONTRACT,
        to: String = RECIPIENT_WALLET,
        status: String = "0x1"
    ) = """{"status":"$status","logs":[{"address":"$token","data":"0x${amount.toString(16)}","topics":
        ["$TRANSFER_TOPIC","0x${"0".repeat(24)}${"1".repeat(40)}","0x${"0".repeat(24)}${to.removePrefix("0x")}"]}]}"""

    /**
     * Opens the dialog from the chip, types the hash and taps verify; the scrolls bring the field
     * and button into reach inside the dialog.
     */
    private fun verify(txHash: String) {
        compose.onNodeWithTag("pro_status_chip").performClick()
        compose.onNodeWithTag("tx_hash_input").performScrollTo().performTextInput(txHash)
        compose.onNodeWithTag("verify_payment_button").performScrollTo().performClick()
    }

    @Test
    fun dialogShowsTheTrialCopiesTheAddressAndOpensTheWallets() {
        // On a new install the chip shows the 14 trial days left.
        compose.onNodeWithTag("pro_status_chip").assertTextEquals("14d").performClick()
        compose.onNodeWithText(en.trialStatusActive).assertExists()
        compose.onNodeWithText("14 ${en.premiumDaysLeft}").assertExists()
        compose.onNodeWithText(en.networkName).assertExists()

        // Copying puts the recipient address on the clipboard and shows a confirmation text.
        compose.onNodeWithTag("copy_address_button").performScrollTo().performClick()
        compose.onNodeWithText(en.copyAddressSuccess).assertExists()
        val clipboard = appContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(RECIPIENT_WALLET, clipboard.primaryClip!!.getItemAt(0).text.toString())

        // The shadow records activities started from this activity; nextStartedActivity hands them
        // back in order.
        val started = shadowOf(compose.activity)
        compose.onNodeWithTag("trust_wallet_button").performScrollTo().performClick()
        val trust = started.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, trust.action)
        // The wallet link carries the recipient and an amount of 3.
        assertTrue(trust.dataString!!.contains("address=$RECIPIENT_WALLET") && trust.dataString!!.contains("amount=3"))
        compose.onNodeWithTag("metamask_button").performScrollTo().performClick()
        val metaMask = started.nextStartedActivity.dataString!!
        assertTrue(metaMask.contains("$USDT_CONTRACT@56") && metaMask.contains("address=$RECIPIENT_WALLET&uint256=3e18"))
        // Without activity checks, Robolectric starts the wallet intent even with no app to take
        // it, so the fallback text stays hidden.
        compose.onNodeWithText(en.trustWalletFallback).assertDoesNotExist()
    }

    @Test
    fun withoutTheWalletAppTheBrowserOpensAndTheFallbackIsSaid() {
        val payment = Web3PaymentManager(appContext())
        // With checks on, starting an intent that nothing resolves fails; only the browser intent
        // for the web link is registered, so the wallet app link fails and the web link is started
        // instead.
        shadowOf(appContext() as Application).checkActivities(true)
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(appContext().packageManager)
            .addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(payment.metaMaskWebLink)), browser)
        compose.onNodeWithTag("pro_status_chip").performClick()
        compose.onNodeWithTag("metamask_button").performScrollTo().performClick()
        compose.onNodeWithText(en.metaMaskFallback).assertExists()
        assertEquals(payment.metaMaskWebLink, shadowOf(compose.activity).nextStartedActivity.dataString)
    }

    @Test
    fun unpaidHashesFailAndProStaysOff() {
        // A blank hash is rejected before any request, so the node's counter stays at zero.
        verify("   ")
        compose.waitForText("Invalid transaction hash", substring = true)
        assertEquals(0, node.requests.get())

        // The node still answers null, as for an unknown hash, so exactly one request ends in not
        // found.
        compose.onNodeWithTag("tx_hash_input").performScrollTo().performTextInput(hash)
        compose.onNodeWithTag("verify_payment_button").performScrollTo().performClick()
        compose.waitForText("Transaction not found", substring = true)
        assertEquals(1, node.requests.get())
        // Pro is not stored and the chip keeps showing trial days.
        assertFalse(prefs().getBoolean(TrialManager.KEY_IS_PRO, false))
        compose.onNodeWithTag("pro_status_chip").assertTextEquals("14d")
    }

    @Test
    fun aPaidReceiptUnlocksProAndTheChipReadsPro() {
        // A receipt with every field matching a full payment.
        node.receipt = receipt()
        verify(hash)
        compose.waitForText(en.verifySuccess)
        compose.onNodeWithText(en.premiumAlreadyActive).assertExists()
        compose.onNodeWithTag("pro_status_chip").assertTextEquals("PRO")
        // The verified hash is kept in the preferences.
        assertEquals(hash, prefs().getString(TrialManager.KEY_PRO_TX_HASH, null))
    }

    @Test
    fun onlyAFullTransferOfUsdtToTheRecipientCounts() = runBlocking {
        val payment = Web3PaymentManager(appContext())
        // Each receipt differs from a full payment in one respect, or has no transfer log at all.
        val unpaid = mapOf(
            "too little" to receipt(amount = PRICE_UNITS - BigInteger.ONE),
            "another token" to receipt(token = "0x" + "3".repeat(40)),
            "another recipient" to receipt(to = "0x" + "2".repeat(40)),
            "a failed transaction" to receipt(status = "0x0"),
            "no logs" to """{"status":"0x1","logs":[]}"""
        )
        for ((case, answer) in unpaid) {
            node.receipt = answer
            assertTrue(case, payment.verifyTransaction(hash).isFailure)
        }
        // Twice the price is accepted, so the amount check is a lower bound, not an exact match.
        node.receipt = receipt(amount = PRICE_UNITS * BigInteger.TWO)
        assertTrue(payment.verifyTransaction(hash).isSuccess)
        // 63 hex digits after 0x, one short of a valid hash.
        assertTrue(payment.verifyTransaction(hash.dropLast(1)).isFailure)
        // With the node closed and its setting cleared, the call must fail with an exception in
        // the Result.
        node.close()
        assertTrue(payment.verifyTransaction(hash).exceptionOrNull() != null)
    }

    @Test
    fun anEndedTrialShowsTheExpiredLabelUntilProIsBought() {
        // Fifteen days back puts the start past the 14-day trial, so the chip shows the expired
        // label.
        compose.startedDaysAgo(15)
        compose.onNodeWithTag("pro_status_chip").assertTextEquals(en.expiredText).performClick()
        compose.onNodeWithText(en.trialStatusExpired).assertExists()
        node.receipt = receipt()
        // The dialog is already open from the chip click above, so the hash is typed without going
        // through verify().
        compose.onNodeWithTag("tx_hash_input").performScrollTo().performTextInput(hash)
        compose.onNodeWithTag("verify_payment_button").performScrollTo().performClick()
        compose.waitForText(en.verifySuccess)
        compose.onNodeWithTag("pro_status_chip").assertTextEquals("PRO")
    }
}
