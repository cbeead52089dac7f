/*
 * Delete caption in the theme's error color, paired visually with DeleteIcon.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun DeleteLabel() {
    Text("删除", color = MaterialTheme.colorScheme.error)
}
