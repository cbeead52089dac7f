/*
 * Move caption text; shows the same string as MoveLabel.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun MoveActionLabel() {
    Text("移动")
}
