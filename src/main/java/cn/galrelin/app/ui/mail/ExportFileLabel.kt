/*
 * Export-file caption text, rendered with the ambient text style and color.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun ExportFileLabel() {
    Text("导出文件")
}
