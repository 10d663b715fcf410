/*
 * Starts MainActivity under Robolectric as a standalone program, prints every text on screen and
 * saves a PNG of the window. main runs the single test through JUnitCore and exits with 0 only
 * when it passed. The test walks each semantics root breadth-first, printing plain texts as they
 * are and editable texts in brackets, then draws the decor view into a bitmap. Native graphics
 * mode is what lets the drawing produce real pixels.
 */
package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.isRoot
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start outside the test run (README: tools/start.sh): MainActivity under Robolectric,
 * its host here. Prints the texts on screen and saves a PNG of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * The only rule here, used without appRules.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun show() {
        compose.waitForIdle()
        // Every root is walked, such as the activity window and any open dialog.
        compose.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { root ->
            val pending = ArrayDeque(listOf(root))
            while (pending.isNotEmpty()) {
                val node = pending.removeFirst()
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { println(it.text) }
                // Brackets mark what an input field holds, apart from labels.
                node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("[${it.text}]") }
                pending.addAll(node.children)
            }
        }
        val view = compose.activity.window.decorView
        // The bitmap takes the decor view's laid-out size, so the PNG matches the configured
        // screen.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val png = File("target/screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to ${png.absolutePath}")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Runs the test class without a test runner.
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            // A nonzero exit code reports failure to the calling script.
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
