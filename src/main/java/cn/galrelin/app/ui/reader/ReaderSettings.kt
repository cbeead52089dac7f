package cn.galrelin.app.ui.reader

import androidx.compose.ui.text.font.FontFamily

// ====================================================================
// 阅读设置
// ====================================================================

data class ReaderSettings(
    val fontSize: Int = 17,
    val fontFamily: FontFamily = FontFamily.Default,
    val fontName: String = "",
    val bgColorIndex: Int = 0,
    val eyeProtection: Boolean = false,
    val lineSpacing: Float = 1.8f,
    val pageTurnMode: Int = 0,
    val volumeKeyTurn: Boolean = false,
    val leftClickNext: Boolean = false,
    val brightness: Float = -1f,
    val autoRead: Boolean = false,
    val autoReadSpeed: Float = 1f
)
