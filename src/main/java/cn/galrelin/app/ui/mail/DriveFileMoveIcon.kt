/*
 * Draws an 18dp outlined move-to-folder icon with no content description, so screen readers skip
 * it; its tint is Icon's default current content color.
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
fun DriveFileMoveIcon() {
    Icon(Icons.Outlined.DriveFileMove, null, Modifier.size(18.dp))
}
