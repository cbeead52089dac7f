/*
 * Supplies the fixed icons and text labels of the chapter edit screen as small stateless
 * composables with no parameters, so any of them can be dropped into a slot that expects
 * composable content. Every icon is drawn at 20 dp with a content description for accessibility
 * services. The one exception is DecorativeBackIcon, which passes null so screen readers skip it.
 * The RowScope extensions can only be called from inside a Row-based slot, such as a button's
 * content.
 */
package cn.galrelin.app.ui.chapter

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.outlined.FormatSize
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Menu
import androidx.compose.material.icons.outlined.TouchApp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Shared composable lambdas of the chapter edit screen.
 */
object ComposableSingletonsChapterEditScreen {

    /**
     * All icons here share the 20 dp size, so changing one alone leaves them mismatched.
     */
    @Composable internal fun BackIcon() {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            "返回",
            Modifier.size(20.dp)
        )
    }

    @Composable internal fun TouchModeIcon() {
        Icon(
            Icons.Outlined.TouchApp,
            "切换触屏模式",
            Modifier.size(20.dp)
        )
    }

    @Composable internal fun ReadIcon() {
        Icon(
            Icons.AutoMirrored.Filled.MenuBook,
            "阅读",
            Modifier.size(20.dp)
        )
    }

    @Composable internal fun FontSizeIcon() {
        Icon(
            Icons.Outlined.FormatSize,
            "字号",
            Modifier.size(20.dp)
        )
    }

    @Composable internal fun InsertImageIcon() {
        Icon(
            Icons.Outlined.Image,
            "插入插图",
            Modifier.size(20.dp)
        )
    }

    @Composable internal fun ContentsIcon() {
        Icon(
            Icons.Outlined.Menu,
            "目录",
            Modifier.size(20.dp)
        )
    }

    /**
     * This is the same arrow as BackIcon, but with a null description, so accessibility services
     * treat it as decoration. Use it only where a neighbouring element already announces the
     * action.
     */
    @Composable internal fun DecorativeBackIcon() {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            null,
            Modifier.size(20.dp)
        )
    }

    @Composable internal fun RowScope.ConfirmText() {
        Text("确认")
    }

    @Composable internal fun RowScope.CancelText() {
        Text("取消")
    }

    /**
     * The titleLarge style is read from MaterialTheme, so it follows whatever theme wraps the
     * caller.
     */
    @Composable internal fun FontSizeDialogTitle() {
        Text("字号大小", style = MaterialTheme.typography.titleLarge)
    }

    /**
     * This character is U+2212 MINUS SIGN, not the ASCII hyphen-minus.
     */
    @Composable internal fun RowScope.DecreaseText() {
        Text("−")
    }

    @Composable internal fun RowScope.IncreaseText() {
        Text("+")
    }
}
