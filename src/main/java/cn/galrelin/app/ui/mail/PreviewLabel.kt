/*
 * Preview caption text, using the ambient text style and color.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun PreviewLabel() {
    Text("预览")
}
