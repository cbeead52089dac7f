/*
 * Draws an 18dp outlined move-to-folder icon, the same as DriveFileMoveIcon; the null content
 * description makes it decorative, tinted by the current content color.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DriveFileMove
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun MoveActionIcon() {
    Icon(Icons.Outlined.DriveFileMove, null, Modifier.size(18.dp))
}
