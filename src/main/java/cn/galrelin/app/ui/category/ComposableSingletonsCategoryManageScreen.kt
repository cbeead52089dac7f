/*
 * Holds the fixed composable lambdas that the category management screen passes into layout slots:
 * the screen title, the back, add and delete icons, the titles and button texts of its add and
 * delete dialogs, a text-field placeholder, and a trailing list spacer. Each value is an internal
 * var, so reassigning one changes what every later reader of that field renders. The receiver type
 * of each lambda decides where it fits: plain ones go into slots without a scope, RowScope ones
 * into button content, and the LazyItemScope one into a lazy list item.
 */
@file:Suppress(
    names = [
        "ktlint:standard:backing-property-naming",
        "ktlint:standard:function-naming",
        "ktlint:standard:function-naming",
    ],
)

package cn.galrelin.app.ui.category

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared, state-free composable lambdas used by the category management screen.
internal object ComposableSingletonsCategoryManageScreen {
    internal var titleText: @Composable () -> Unit =
        {
            Text("管理分类")
        }

    /**
     * The auto-mirrored arrow flips in right-to-left layouts, and the content description gives
     * screen readers a label for this icon-only control.
     */
    internal var backIcon: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "返回",
            )
        }

    /**
     * Sized at 22dp, larger than the 18dp delete icon, so the two icons differ in weight.
     */
    internal var addIcon: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = "新增",
                modifier = Modifier.size(22.dp),
            )
        }

    /**
     * The error color at alpha 0.55 means this icon shows at 55% opacity, softer than the
     * full-strength error color of deleteButtonText.
     */
    internal var deleteIcon: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.Default.Delete,
                contentDescription = "删除",
                modifier = Modifier.size(18.dp),
                tint =
                    MaterialTheme.colorScheme.error
                        .copy(alpha = 0.55f),
            )
        }

    /**
     * The LazyItemScope receiver lets this be emitted as a list item, adding 72dp of empty space
     * after the last entry.
     */
    internal var bottomSpacerItem: @Composable LazyItemScope.() -> Unit =
        {
            Spacer(Modifier.height(72.dp))
        }

    /**
     * The RowScope receiver matches button content slots. deleteDialogCancelText renders the same text but is a
     * separate instance, so editing one leaves the other unchanged.
     */
    internal var addDialogCancelText: @Composable RowScope.() -> Unit =
        {
            Text("取消")
        }

    internal var addDialogTitle: @Composable () -> Unit =
        {
            Text(
                text = "新增分类",
                fontWeight = FontWeight.SemiBold,
            )
        }

    internal var namePlaceholder: @Composable () -> Unit =
        {
            Text("输入分类名称", fontSize = 14.sp)
        }

    /**
     * Uses the full error color, which sets this button apart from the plain cancel texts.
     */
    internal var deleteButtonText: @Composable RowScope.() -> Unit =
        {
            Text("删除", color = MaterialTheme.colorScheme.error)
        }

    internal var deleteDialogCancelText: @Composable RowScope.() -> Unit =
        {
            Text("取消")
        }

    /**
     * Styled with the same SemiBold weight as addDialogTitle so both dialog headers match.
     */
    internal var deleteDialogTitle: @Composable () -> Unit =
        {
            Text(
                text = "删除分类",
                fontWeight = FontWeight.SemiBold,
            )
        }
}
