/*
 * Draws a 22dp outlined new-folder icon in the theme's onSurfaceVariant color; unlike the other
 * icons here it carries a content description, so screen readers announce it.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CreateNewFolder
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun NewFolderIcon() {
    Icon(Icons.Outlined.CreateNewFolder, "新建文件夹", Modifier.size(22.dp), MaterialTheme.colorScheme.onSurfaceVariant)
}
