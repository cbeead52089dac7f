/*
 * On effect disposal, undoes the reader's window setup. It drops the system UI visibility
 * listener, shows the system bars again, clears the keep-screen-on flag and returns brightness to
 * the system setting.
 */
package cn.galrelin.app.ui.reader

import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import cn.galrelin.app.ui.common.ChineseRomHelper

class SystemUiRestoreEffect(
    private val rootView: View,
    private val controller: WindowInsetsControllerCompat,
    private val window: Window
) : DisposableEffectResult {
    override fun dispose() {
        rootView.setOnSystemUiVisibilityChangeListener(null)
        controller.show(WindowInsetsCompat.Type.systemBars())
        // The fullscreen flag is cleared only on ROMs the helper marks as needing the fallback.
        if (ChineseRomHelper.needsSystemBarFallback) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Window attributes must be written back through window.attributes for the brightness
        // reset to take effect.
        val lp = window.attributes
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        window.attributes = lp
    }
}
