/*
 * Builds one light and one dark Material 3 colour scheme from the Color.kt constants, and
 * GalrelinTheme picks one of them from ThemeMode. Only the roles set here replace the library
 * defaults.
 */
package cn.galrelin.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** 品牌主色的另一个名字，与 [LightPrimary] 是同一个颜色 */
val lightPrimary: Color = LightPrimary

/**
 * primaryContainer is the primary colour at 12% alpha, a translucent tint; the statistics calendar
 * uses it to mark days with writing.
 */
private val LightColors = lightColorScheme(
    primary = LightPrimary,
    onPrimary = Color.White,
    primaryContainer = LightPrimary.copy(alpha = 0.12f),
    onPrimaryContainer = LightPrimary,
    background = LightBackground,
    surface = LightSurface,
)

/**
 * The dark container uses 24% alpha, twice the light value, and puts white text on it.
 */
private val DarkColors = darkColorScheme(
    primary = DarkPrimary,
    onPrimary = Color.White,
    primaryContainer = DarkPrimary.copy(alpha = 0.24f),
    onPrimaryContainer = Color.White,
    background = DarkBackground,
    surface = DarkSurface,
)

/**
 * SYSTEM follows the system dark setting; LIGHT and DARK force one scheme.
 */
@Composable
fun GalrelinTheme(
    themeMode: ThemeMode,
    content: @Composable () -> Unit,
) {
    // In SYSTEM mode the system dark setting is read at composition, so the scheme switches
    // whenever that setting changes and the theme recomposes.
    val dark = when (themeMode) {
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
    }
    MaterialTheme(
        colorScheme = if (dark) DarkColors else LightColors,
        content = content,
    )
}
