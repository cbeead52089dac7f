package cn.galrelin.app

import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The start command (README): the app as Android starts it, its first screen printed and drawn to a PNG. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule val app = AppRule()

    @Test fun start() {
        app.waitForSeed()
        println("Galrelin started. The first screen shows:")
        app.texts().forEach { println("  $it") }
        println("Screenshot: " + app.screenshot("start.png"))
    }
}
