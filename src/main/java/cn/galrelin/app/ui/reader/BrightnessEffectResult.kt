/*
 * A disposal result whose dispose does nothing when the effect leaves.
 */
package cn.galrelin.app.ui.reader

import androidx.compose.runtime.DisposableEffectResult

class BrightnessEffectResult : DisposableEffectResult {
    override fun dispose() {}
}
