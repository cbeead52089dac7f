package cn.galrelin.app.ui.reader

import androidx.compose.runtime.DisposableEffectResult

/**
 * Dispose result for an effect that has nothing to clean up.
 */
class EmptyDisposableEffectResult1 : DisposableEffectResult {
    override fun dispose() {}
}
