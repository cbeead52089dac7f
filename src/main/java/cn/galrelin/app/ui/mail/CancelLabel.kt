/*
 * Cancel caption, callable only inside a RowScope such as button content.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.CancelLabel() {
    Text("取消")
}
