package cn.galrelin.app.wiki

import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import cn.galrelin.app.AppRule
import cn.galrelin.app.ui.routeRequests

/** Opens a route as the app's screens do (the NavHost's route requests). */
fun AppRule.open(route: String) {
    compose.runOnUiThread { routeRequests.tryEmit(route) }
    compose.waitForIdle()
}

/** Polls cond, letting the main looper run what Room's threads posted to it in between. */
fun AppRule.until(cond: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        compose.waitForIdle()
        if (cond()) return
        check(System.currentTimeMillis() < deadline) { "condition not met within 10 s" }
        Thread.sleep(20)
    }
}

fun AppRule.shown(text: String) = compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().size

fun AppRule.shownIcon(desc: String) = compose.onAllNodesWithContentDescription(desc).fetchSemanticsNodes().size

/** The ViewModel of a screen on the back stack: the one the screen itself reads and draws. */
inline fun <reified T : ViewModel> AppRule.screenViewModel(): T {
    val cls = Class.forName("androidx.navigation.NavControllerViewModel")
    val navVm = cls.getMethod("getInstance", ViewModelStore::class.java).invoke(null, compose.activity.viewModelStore)
    @Suppress("UNCHECKED_CAST")
    val stores = cls.getDeclaredField("viewModelStores").apply { isAccessible = true }.get(navVm) as Map<String, ViewModelStore>
    return stores.values.flatMap { s -> s.keys().mapNotNull { s[it] } }.filterIsInstance<T>().last()
}
