/*
 * Wraps a Compose rule that launches MainActivity, and gives tests the application, its repository
 * entry point, a wait for seeding, the on-screen texts and PNG screenshots. apply hands the JUnit
 * statement straight to the Compose rule, so the activity lives for exactly one test. Tests call
 * waitForSeed before touching data. texts and screenshot each wait for Compose to go idle first,
 * so they see settled UI.
 */
package cn.galrelin.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ApplicationProvider
import cn.galrelin.app.di.RepositoryEntryPoint
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import java.io.File

/** Starts the app as Android does (GalrelinApp from the manifest, then MainActivity) and reaches its parts. */
class AppRule : TestRule {
    val compose = createAndroidComposeRule<MainActivity>()

    override fun apply(base: Statement, description: Description): Statement = compose.apply(base, description)

    val app: GalrelinApp get() = ApplicationProvider.getApplicationContext()
    /**
     * Looked up through the application's Hilt entry point on each access rather than cached.
     */
    val repos: RepositoryEntryPoint get() = EntryPointAccessors.fromApplication(app, RepositoryEntryPoint::class.java)

    /** GalrelinApp seeds the default category and the built-in plugins on a background thread. */
    fun waitForSeed() {
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 50 ms until at least two plugins are stored or 10 s have passed. On timeout
        // it falls through without failing and leaves later assertions to report the problem.
        while (runBlocking { app.pluginRepository.getAll().first().size } < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        compose.waitForIdle()
    }

    /** Every text on screen, in tree order. */
    fun texts(): List<String> {
        compose.waitForIdle()
        val out = mutableListOf<String>()
        fun walk(n: SemanticsNode) {
            // The unmerged tree is walked, so a text inside a button or chip is listed on its own
            // instead of merged into its parent. A node's editable text is added after any label
            // text on the same node.
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            n.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
            n.children.forEach { walk(it) }
        }
        walk(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        return out
    }

    /** onRoot().captureToImage() times out under Robolectric: the root view is drawn onto a Canvas instead. */
    fun screenshot(name: String): File {
        compose.waitForIdle()
        var bmp: Bitmap? = null
        compose.runOnUiThread {
            // The first child of the content frame is the activity's own root view. It is drawn on
            // the UI thread into a bitmap of its laid-out size.
            val root = compose.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
            bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        }
        // The folder comes from the screenshot.dir system property, or else target/screenshots
        // under the working directory. It is created if missing, and a file of the same name is
        // overwritten.
        val dir = File(System.getProperty("screenshot.dir", "target/screenshots")).apply { mkdirs() }
        return File(dir, name).also { f -> f.outputStream().use { bmp!!.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }
}
