/*
 * Draws an 18dp outlined visibility icon with no content description, so it is decorative and
 * tinted by the current content color.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun VisibilityIcon() {
    Icon(Icons.Outlined.Visibility, null, Modifier.size(18.dp))
}
