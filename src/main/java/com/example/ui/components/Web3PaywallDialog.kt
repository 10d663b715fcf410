/*
 * Shows the Pro purchase dialog from view-model state. isPro, isVerifyingTx and
 * txVerificationMessage are collected as state, while trial days are read directly on each
 * recomposition. Without Pro, it lists the payment details, copies the recipient address, opens
 * Trust Wallet or MetaMask through openWallet, and sends the typed hash to verifyBscTransaction.
 * The verify button stays disabled while a check runs. The typed hash and the local notice live
 * only in this dialog's remembered state. The verification message is drawn outside the Pro check,
 * so it stays visible after a verified payment flips isPro.
 */
package com.example.ui.components

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.example.data.TranslationStrings
import com.example.data.web3.Web3PaymentManager
import com.example.ui.MainViewModel
import com.example.ui.components.ComposableSingletonsWeb3PaywallDialogKt.metaMaskButtonContent
import com.example.ui.components.ComposableSingletonsWeb3PaywallDialogKt.trustWalletButtonContent
import com.example.ui.components.ComposableSingletonsWeb3PaywallDialogKt.txHashPlaceholder

/**
 * The Pro dialog: trial status, what Pro gives, the payment details with wallet links, and the
 * check of a transaction hash. Pro comes only from a verified payment.
 */
@Composable
fun Web3PaywallDialog(viewModel: MainViewModel, strings: TranslationStrings, onDismiss: () -> Unit) {
    val isPro by viewModel.isProFlow.collectAsState()
    val isVerifying by viewModel.isVerifyingTx.collectAsState()
    val verificationMessage by viewModel.txVerificationMessage.collectAsState()
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    // The link getters on this object build the wallet URLs that the two wallet buttons pass to
    // openWallet.
    val payment = viewModel.web3Manager
    // Read directly rather than collected, so the count only changes when something else causes a
    // recomposition.
    val daysLeft = viewModel.trialManager.getRemainingTrialDays()
    // The hash is kept as typed, with no trimming or checking here, and is lost when the dialog
    // leaves composition.
    var txHash by remember { mutableStateOf("") }
    // The last note of a local action: the copy, or a wallet that is not installed.
    var notice by remember { mutableStateOf<String?>(null) }

    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(20.dp), color = MaterialTheme.colorScheme.surface) {
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(20.dp)
                    .testTag("paywall_dialog"),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Text(strings.premium, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                // Order matters: Pro wins even while a trial is running. A trial shows as active
                // only with daysLeft of 1 or more; 0 or less shows expired in the error colour.
                when {
                    isPro -> {
                        Text(strings.premiumAlreadyActive, fontWeight = FontWeight.Bold)
                        Text(strings.premiumLifetimeAbsolute)
                    }
                    daysLeft > 0L -> {
                        Text(strings.trialStatusActive, fontWeight = FontWeight.Bold)
                        // The number is followed by the localised suffix, so 5 days gives 5, a
                        // space, then premiumDaysLeft.
                        Text("$daysLeft ${strings.premiumDaysLeft}")
                    }
                    else -> Text(strings.trialStatusExpired, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.error)
                }
                Text(strings.premiumBenefits, style = MaterialTheme.typography.bodyMedium)

                // Once isPro is true, the whole payment section, hash field and progress row
                // included, stops being composed.
                if (!isPro) {
                    DetailRow(strings.networkLabel, strings.networkName)
                    DetailRow(strings.tokenLabel, strings.tokenNameLabel)
                    DetailRow(strings.paymentAmountLabel, strings.paymentAmountValue)
                    Text(strings.walletAddressLabel, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold)
                    Text(
                        Web3PaymentManager.RECIPIENT_WALLET,
                        style = MaterialTheme.typography.bodySmall,
                        fontFamily = FontFamily.Monospace
                    )
                    // The copied text is the same constant shown above, so the clipboard and the
                    // screen always match.
                    OutlinedButton(
                        onClick = {
                            clipboard.setText(AnnotatedString(Web3PaymentManager.RECIPIENT_WALLET))
                            notice = strings.copyAddressSuccess
                        },
                        modifier = Modifier.fillMaxWidth().testTag("copy_address_button")
                    ) { Text(strings.copyAddress) }

                    Text(strings.payWithWallet, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // openWallet returns false only when the app link found no handler and the
                        // web link was opened instead. Only then is the fallback note set; a
                        // successful app launch leaves any earlier notice as it was.
                        Button(
                            onClick = {
                                if (!openWallet(context, payment.trustWalletLink, payment.trustWalletWebLink)) {
                                    notice = strings.trustWalletFallback
                                }
                            },
                            modifier = Modifier.weight(1f).testTag("trust_wallet_button"),
                            content = trustWalletButtonContent
                        )
                        Button(
                            onClick = {
                                if (!openWallet(context, payment.metaMaskLink, payment.metaMaskWebLink)) {
                                    notice = strings.metaMaskFallback
                                }
                            },
                            modifier = Modifier.weight(1f).testTag("metamask_button"),
                            content = metaMaskButtonContent
                        )
                    }
                    // Shows whichever of the copy note or a wallet fallback note was set last; it
                    // stays until replaced or the dialog closes.
                    notice?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.primary) }

                    OutlinedTextField(
                        value = txHash,
                        onValueChange = { txHash = it },
                        label = { Text(strings.manualTxHash) },
                        placeholder = txHashPlaceholder,
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth().testTag("tx_hash_input")
                    )
                    // Disabling the button during a check stops a second verification from
                    // starting before the first finishes. The hash is passed exactly as typed.
                    Button(
                        onClick = { viewModel.verifyBscTransaction(txHash) },
                        enabled = !isVerifying,
                        modifier = Modifier.fillMaxWidth().testTag("verify_payment_button")
                    ) { Text(strings.verifyPayment) }
                    // The spinner row shows only while isVerifyingTx is true.
                    if (isVerifying) {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                            Text(strings.verifying, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
                // The message comes from the view model and is cleared by MainScreen's dismiss
                // handler, not here.
                verificationMessage?.let {
                    Text(it, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.testTag("tx_verification_message"))
                }
                // Calls the same onDismiss as tapping outside, so both paths reset the dialog flag
                // and the message in MainScreen.
                TextButton(onClick = onDismiss, modifier = Modifier.align(Alignment.End).testTag("paywall_close_button")) {
                    Text(strings.closeBtn)
                }
            }
        }
    }
}

/**
 * Stacks a bold label over its value for the network, token and amount lines.
 */
@Composable
private fun DetailRow(label: String, value: String) {
    Column {
        Text(label, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold)
        Text(value, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * Opens the wallet's own link; where no app takes it, opens the web link in the browser and
 * returns false so the caller can say so.
 */
private fun openWallet(context: Context, appLink: String, webLink: String): Boolean {
    // Tries the app scheme first. Only ActivityNotFoundException, meaning no app handles the link,
    // leads to the web link.
    return try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appLink)))
        true
    } catch (e: ActivityNotFoundException) {
        // Opens the web form of the same payment link, so the recipient and amount still reach the
        // wallet site.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(webLink)))
        false
    }
}
