/*
 * Draws an 18dp outlined delete icon tinted with the theme's error color, matching DeleteLabel;
 * the null content description makes it decorative for accessibility.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun DeleteIcon() {
    Icon(Icons.Outlined.Delete, null, Modifier.size(18.dp), MaterialTheme.colorScheme.error)
}
