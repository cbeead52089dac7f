package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Same text as BookWikiDeleteDialogCancelLabel, but separate; editing one leaves the other unchanged.
 */
internal object BookWikiAddDialogCancelLabel {
    @Composable
    operator fun RowScope.invoke() {
        Text("取消")
    }
}
