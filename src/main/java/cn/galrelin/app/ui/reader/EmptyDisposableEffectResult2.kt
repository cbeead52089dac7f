package cn.galrelin.app.ui.reader

import androidx.compose.runtime.DisposableEffectResult

/**
 * Dispose result for a second effect with no cleanup.
 */
class EmptyDisposableEffectResult2 : DisposableEffectResult {
    override fun dispose() {}
}
