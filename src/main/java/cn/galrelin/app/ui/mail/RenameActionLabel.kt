/*
 * Rename caption text; shows the same string as RenameLabel.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RenameActionLabel() {
    Text("重命名")
}
