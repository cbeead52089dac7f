/*
 * Rename caption text, identical in output to RenameActionLabel.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RenameLabel() {
    Text("重命名")
}
