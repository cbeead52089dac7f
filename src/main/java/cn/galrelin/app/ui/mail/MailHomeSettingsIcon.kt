/*
 * Draws the settings gear icon at 22.dp in the onSurfaceVariant tint.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun MailHomeSettingsIcon() {
    Icon(
        imageVector = Icons.Outlined.Settings,
        contentDescription = "设置",
        modifier = Modifier.size(22.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
