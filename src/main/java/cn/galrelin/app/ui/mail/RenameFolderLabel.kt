/*
 * Rename-folder caption text, the longer form of RenameLabel's string.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RenameFolderLabel() {
    Text("重命名文件夹")
}
