/*
 * Shows hint text asking for a user name, drawn in onSurface at 30% alpha so it looks fainter than
 * entered text.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun SenderNamePlaceholder() {
    Text(
        text = "请输入用户名",
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f),
        style = MaterialTheme.typography.bodyLarge,
    )
}
