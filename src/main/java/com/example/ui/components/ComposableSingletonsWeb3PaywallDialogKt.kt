/*
 * Holds reusable composable lambdas for a wallet payment dialog: two icon-plus-label row contents
 * for payment buttons, and hint text for a transaction hash field. The row lambdas take RowScope
 * as their receiver, so they fit any Row-based slot such as a button's content. Because they are
 * stored as object properties, each lambda instance is created once and shared across
 * recompositions.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.CurrencyExchange
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The icons pass a null content description, which leaves the text label as the only spoken
 * description. The 4dp spacer keeps the label off the 16dp icon.
 */
internal object ComposableSingletonsWeb3PaywallDialogKt {

    // Content of the "Trust Wallet" payment button
    internal val trustWalletButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.AccountBalanceWallet, null, Modifier.size(16.dp))
        Spacer(Modifier.width(4.dp))
        Text("Trust Wallet", fontSize = 12.sp)
    }

    // Content of the "MetaMask" payment button
    internal val metaMaskButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.CurrencyExchange, null, Modifier.size(16.dp))
        Spacer(Modifier.width(4.dp))
        Text("MetaMask", fontSize = 12.sp)
    }

    // Placeholder text for the transaction hash input
    internal val txHashPlaceholder: @Composable () -> Unit = {
        Text("0x...", fontSize = 12.sp)
    }
}
