package cn.galrelin.app.ui.reader

import androidx.compose.runtime.DisposableEffectResult

/**
 * Dispose result for the menu-bar visibility effect, which has no cleanup.
 */
class MenuBarVisibilityEffectResult : DisposableEffectResult {
    override fun dispose() {}
}
