package com.example.data.web3

import android.content.Context
import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Pro is bought for 3 USDT (BEP-20) on BNB Smart Chain. This class holds the payment details, the
 * wallet links that prefill them, and checks a transaction hash against a BSC JSON-RPC node.
 */
class Web3PaymentManager(context: Context) {

    companion object {
        /** The owner's wallet that receives the payment: set it before a release. */
        const val RECIPIENT_WALLET = "0x0000000000000000000000000000000000000000"

        /** Tether USD (BEP-20) on BNB Smart Chain, 18 decimals. */
        const val USDT_CONTRACT = "0x55d398326f99059fF775485246999027B3197955"
        const val BSC_CHAIN_ID = 56
        const val PRICE_USDT = 3
        val PRICE_UNITS: BigInteger = BigInteger.valueOf(PRICE_USDT.toLong()).multiply(BigInteger.TEN.pow(18))

        /** keccak256("Transfer(address,address,uint256)"), the first topic of an ERC-20 transfer log. */
        const val TRANSFER_TOPIC = "0xddf252ad1be2c89b69c2b068fc378daa952ba7f163c4a11628f55a4df523b3ef"

        /** The system property that points the app at another node (runs and tests: 127.0.0.1). */
        const val RPC_URL_PROPERTY = "bsc.rpc.url"
        const val DEFAULT_RPC_URL = "https://bsc-dataseed.binance.org/"

        private val TX_HASH = Regex("^0x[0-9a-fA-F]{64}$")
    }

    val rpcUrl: String
        get() = System.getProperty(RPC_URL_PROPERTY) ?: DEFAULT_RPC_URL

    /** Trust Wallet's send link for 3 USDT on BSC to the recipient; the app's scheme, then the web. */
    val trustWalletLink: String
        get() = "trust://send?asset=c20000714_t$USDT_CONTRACT&address=$RECIPIENT_WALLET&amount=$PRICE_USDT"
    val trustWalletWebLink: String
        get() = "https://link.trustwallet.com/send?asset=c20000714_t$USDT_CONTRACT&address=$RECIPIENT_WALLET&amount=$PRICE_USDT"

    /** MetaMask's EIP-681 transfer link (amount in the token's smallest units). */
    val metaMaskLink: String
        get() = "metamask://send/$USDT_CONTRACT@$BSC_CHAIN_ID/transfer?address=$RECIPIENT_WALLET&uint256=${PRICE_USDT}e18"
    val metaMaskWebLink: String
        get() = "https://metamask.app.link/send/$USDT_CONTRACT@$BSC_CHAIN_ID/transfer?address=$RECIPIENT_WALLET&uint256=${PRICE_USDT}e18"

    /**
     * Succeeds only when the node has a receipt with status 0x1 and a Transfer log of the USDT
     * contract to the recipient wallet of at least 3 USDT. A blank or malformed hash fails without a
     * request; a missing receipt or a network error fails too.
     */
    suspend fun verifyTransaction(txHash: String): Result<Unit> = withContext(Dispatchers.IO) {
        val hash = txHash.trim()
        if (!TX_HASH.matches(hash)) {
            return@withContext Result.failure(IllegalArgumentException("Invalid transaction hash: expected 0x and 64 hex digits."))
        }
        runCatching {
            val receipt = requestReceipt(hash)
                ?: throw IllegalStateException("Transaction not found on BSC: it is pending or unknown.")
            if (receipt.optString("status") != "0x1") {
                throw IllegalStateException("The transaction failed on BSC.")
            }
            if (!paysRecipient(receipt.optJSONArray("logs") ?: JSONArray())) {
                throw IllegalStateException("No transfer of at least $PRICE_USDT USDT to the recipient wallet in this transaction.")
            }
        }
    }

    private fun requestReceipt(hash: String): JSONObject? {
        val request = JSONObject()
            .put("jsonrpc", "2.0")
            .put("id", 1)
            .put("method", "eth_getTransactionReceipt")
            .put("params", JSONArray().put(hash))
        val connection = URL(rpcUrl).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = 15_000
            connection.readTimeout = 15_000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(request.toString().toByteArray()) }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IllegalStateException("BSC node answered HTTP ${connection.responseCode}.")
            }
            val response = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            response.optJSONObject("error")?.let { throw IllegalStateException(it.optString("message")) }
            return response.optJSONObject("result")
        } finally {
            connection.disconnect()
        }
    }

    private fun paysRecipient(logs: JSONArray): Boolean {
        val recipient = RECIPIENT_WALLET.removePrefix("0x").lowercase()
        for (i in 0 until logs.length()) {
            val log = logs.getJSONObject(i)
            val topics = log.optJSONArray("topics") ?: continue
            if (!log.optString("address").equals(USDT_CONTRACT, ignoreCase = true)) continue
            if (topics.length() < 3 || !topics.getString(0).equals(TRANSFER_TOPIC, ignoreCase = true)) continue
            // The third topic is the receiver, left-padded to 32 bytes.
            if (!topics.getString(2).lowercase().endsWith(recipient)) continue
            val amount = BigInteger(log.optString("data").removePrefix("0x").ifEmpty { "0" }, 16)
            if (amount >= PRICE_UNITS) return true
        }
        return false
    }
}
