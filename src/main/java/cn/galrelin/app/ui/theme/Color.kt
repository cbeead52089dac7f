/*
 * Fixed ARGB colours for the light and dark looks, which Theme.kt places into its two Material
 * colour schemes.
 */
package cn.galrelin.app.ui.theme

import androidx.compose.ui.graphics.Color

/** 品牌主色（蓝色） */
val LightPrimary = Color(0xFF007AFF)

/** 深色模式下的主色，比浅色稍亮，在深色背景上更易辨认 */
val DarkPrimary = Color(0xFF0A84FF)

val LightBackground = Color(0xFFF2F2F7)
val LightSurface = Color(0xFFFFFFFF)
val DarkBackground = Color(0xFF000000)
val DarkSurface = Color(0xFF1C1C1E)
