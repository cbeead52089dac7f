@file:JvmName("ChineseRomHelperKt")

package cn.galrelin.app.ui.common

import android.view.Window

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.systemBars
import androidx.compose.runtime.Composable
import androidx.core.view.WindowCompat

/**
 * Window 扩展函数：让应用内容绘制在 system bars 之下。
 */
fun Window.configureForChineseRom() {
    // 告诉系统我们的应用绘制在 system bars 之下
    WindowCompat.setDecorFitsSystemWindows(this, false)
}

/**
 * Compose 辅助函数：获取适合当前 ROM 的 safeDrawing 内边距。
 */
@Composable
fun rememberSafeDrawingInsets(): WindowInsets {
    // On XIAOMI and HONOR, safeDrawing also includes cutout and IME insets, so this padding grows
    // when the keyboard opens. Other devices get system bars only.
    return if (ChineseRomHelper.needsDisplayCutoutInset) WindowInsets.safeDrawing else WindowInsets.systemBars
}

/**
 * Compose 辅助函数：获取键盘 insets。
 * 在所有设备上统一使用 WindowInsets.ime，确保跨设备行为一致性。
 */
@Composable
fun rememberImeInsets(): WindowInsets {
    // 统一规则：所有设备（国产 ROM + 国际版）都使用 WindowInsets.ime
    // 不做 ROM 级别的分支判断，确保跨设备行为一致性
    return WindowInsets.ime
}
