/*
 * On effect disposal, removes the root view's key listener so it stops receiving key events.
 */
package cn.galrelin.app.ui.reader

import android.view.View
import androidx.compose.runtime.DisposableEffectResult

class KeyListenerRestoreEffect(
    private val rootView: View
) : DisposableEffectResult {
    override fun dispose() {
        rootView.setOnKeyListener(null)
    }
}
