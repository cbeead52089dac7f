/*
 * Renders the confirmation prompt that names the repository as owner/name and warns that deleting
 * it cannot be undone.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun DeleteConfirmText(
    owner: String,
    name: String,
) {
    Text("确定要删除 $owner/$name 吗？此操作不可撤销，已 fork 的仓库不受影响。")
}
