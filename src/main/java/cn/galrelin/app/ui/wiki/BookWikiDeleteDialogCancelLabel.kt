/*
 * Renders unstyled cancel text; its RowScope receiver limits calls to row-scoped content lambdas.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object BookWikiDeleteDialogCancelLabel {
    @Composable
    operator fun RowScope.invoke() {
        Text("取消")
    }
}
