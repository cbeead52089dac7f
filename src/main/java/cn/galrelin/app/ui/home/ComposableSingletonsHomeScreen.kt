/*
 * Holds home-screen composable lambdas that capture no outer state. Each is created once in this
 * object, so every caller gets the same instance. They draw only fixed Material icons and fixed
 * text. Colors and typography that are read from MaterialTheme are resolved when the lambda
 * composes, so they follow the current theme.
 */
package cn.galrelin.app.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * ComposableSingletons — 首页中不捕获外部状态的可组合 lambda 单例
 */
internal object ComposableSingletonsHomeScreen {

    internal val quickMenuFabIcon: @Composable () -> Unit =
        @Composable { Icon(Icons.Filled.Add, "新建") }

    /**
     * The 22dp size and onSurfaceVariant tint match settingsIcon, so the two icons look alike side
     * by side.
     */
    internal val statisticsIcon: @Composable () -> Unit =
        @Composable { Icon(Icons.Outlined.BarChart, "统计", Modifier.size(22.dp), MaterialTheme.colorScheme.onSurfaceVariant) }

    internal val settingsIcon: @Composable () -> Unit =
        @Composable { Icon(Icons.Outlined.Settings, "设置", Modifier.size(22.dp), MaterialTheme.colorScheme.onSurfaceVariant) }

    internal val searchPlaceholder: @Composable () -> Unit =
        @Composable { Text("搜索作品...", style = MaterialTheme.typography.bodyMedium) }

    /**
     * A null content description leaves this icon unlabeled for accessibility services, and it
     * keeps the default tint.
     */
    internal val searchLeadingIcon: @Composable () -> Unit =
        @Composable { Icon(Icons.Outlined.Search, null, Modifier.size(20.dp)) }

    internal val clearSearchIcon: @Composable () -> Unit =
        @Composable { Icon(Icons.Filled.Close, null, Modifier.size(18.dp)) }

    /**
     * Unlike the other small icons, this one has a description, so it can be announced.
     */
    internal val manageCategoriesIcon: @Composable () -> Unit =
        @Composable { Icon(Icons.Outlined.Add, "管理分类", Modifier.size(18.dp), MaterialTheme.colorScheme.onSurfaceVariant) }

    /**
     * The RowScope receiver fits a Button content slot, and the 8dp spacer keeps the icon apart
     * from the text.
     */
    internal val createBookButtonContent: @Composable RowScope.() -> Unit =
        @Composable { Icon(Icons.Filled.Add, null, Modifier.size(18.dp)); Spacer(Modifier.width(8.dp)); Text("创建新作品") }

    /**
     * Draws nothing, for a parameter that needs a composable even when nothing should appear.
     */
    internal val emptyContent: @Composable (() -> Unit) =
        @Composable {}

    internal val closeSearchIcon: @Composable (() -> Unit) =
        @Composable { Icon(Icons.Filled.Close, null, Modifier.size(20.dp)) }

    /**
     * Shares the RowScope receiver with cancelButtonText, so either can fill a Button's content
     * slot.
     */
    internal val createButtonText: @Composable RowScope.() -> Unit =
        @Composable { Text("创建") }

    internal val cancelButtonText: @Composable RowScope.() -> Unit =
        @Composable { Text("取消") }

    internal val newChapterDialogTitle: @Composable () -> Unit =
        @Composable { Text("创建新章节", style = MaterialTheme.typography.titleLarge) }

    internal val chapterTitleLabel: @Composable () -> Unit =
        @Composable { Text("章节标题（可选）") }
}
