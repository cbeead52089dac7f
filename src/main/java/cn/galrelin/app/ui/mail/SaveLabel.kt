/*
 * Draws the fixed save text as a label for a row-scoped button slot.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.SaveLabel() {
    Text(text = "保存")
}
