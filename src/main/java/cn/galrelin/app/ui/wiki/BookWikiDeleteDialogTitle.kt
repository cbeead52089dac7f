/*
 * Supplies the delete confirmation dialog's title as plain, unstyled text.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object BookWikiDeleteDialogTitle {
    @Composable
    operator fun invoke() {
        Text("确认删除")
    }
}
