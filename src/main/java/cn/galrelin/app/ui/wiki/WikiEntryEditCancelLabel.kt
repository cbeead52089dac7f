/*
 * Shows the plain label 取消 (cancel) in default styling, placed inside the caller's row, such as a
 * button.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object WikiEntryEditCancelLabel {
    @Composable
    fun RowScope.Content() {
            Text("取消")
    }
}
