package com.example

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.example.data.TrialManager
import com.example.data.db.AppDatabase
import com.sun.net.httpserver.HttpServer
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

fun appContext(): Context = ApplicationProvider.getApplicationContext()

fun prefs() = appContext().getSharedPreferences("sobertrack_prefs", Context.MODE_PRIVATE)

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/**
 * MainActivity as the host starts it, as on a new install. The sandbox outlives a test's
 * Application, so the process-wide singletons that hold the last one are reset: the database and
 * the view model factory (which would build MainViewModel on the old Application).
 */
fun appRules(compose: AppRule): RuleChain = RuleChain.outerRule(FreshInstall()).around(compose)

class FreshInstall : ExternalResource() {
    public override fun before() {
        resetDatabase()
        val factory = ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
        factory.isAccessible = true
        factory.set(null, null)
    }
}

/** Ticks the consent box and taps Get Started, as a new user does. */
fun AppRule.acceptConsent() {
    onNodeWithTag("consent_checkbox").performClick()
    onNodeWithTag("consent_start_button").performClick()
}

/** Sets the first launch [days] back, then restarts, as the app would find it then. */
fun AppRule.startedDaysAgo(days: Long) {
    prefs().edit().putLong(TrialManager.KEY_FIRST_LAUNCH, System.currentTimeMillis() - days * 24 * 60 * 60 * 1000).commit()
    restart(activityRule.scenario)
}

/** Restarts the app's screen as a new start would: a new activity with a new view model. */
fun restart(scenario: ActivityScenario<MainActivity>) {
    scenario.onActivity { it.viewModelStore.clear() }
    scenario.recreate()
}

/** AppDatabase keeps one instance per process; each test gets its own database file. */
private fun resetDatabase() {
    val field = AppDatabase::class.java.getDeclaredField("INSTANCE")
    field.isAccessible = true
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(5_000) { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }

/** The test tags that start with [prefix], top to bottom on screen. */
fun ComposeTestRule.tagsStartingWith(prefix: String): List<String> =
    onAllNodes(SemanticsMatcher("tag starts with $prefix") {
        it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith(prefix) == true
    }).fetchSemanticsNodes().sortedBy { it.boundsInRoot.top }.map { it.config[SemanticsProperties.TestTag] }

fun ComposeTestRule.waitForTagCount(prefix: String, count: Int) = waitUntil(5_000) { tagsStartingWith(prefix).size == count }

/**
 * A BSC JSON-RPC node on 127.0.0.1 for tests: answers eth_getTransactionReceipt with [receipt]
 * ("null" as the network answers an unknown hash) and points the app's node setting at itself.
 */
class FakeBscNode : AutoCloseable {
    @Volatile var receipt: String = "null"
    val requests = AtomicInteger()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    init {
        server.createContext("/") { exchange ->
            exchange.requestBody.readAllBytes()
            requests.incrementAndGet()
            val body = """{"jsonrpc":"2.0","id":1,"result":$receipt}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        System.setProperty("bsc.rpc.url", "http://127.0.0.1:${server.address.port}/")
    }

    override fun close() {
        server.stop(0)
        System.clearProperty("bsc.rpc.url")
    }
}

/** Asserts that the node tagged [tag] holds [text] (exactly, or as part of a line). */
fun ComposeTestRule.assertShows(tag: String, text: String, substring: Boolean = false) {
    onNode(hasTestTag(tag) and hasAnyDescendant(hasText(text, substring = substring))).assertExists()
}
