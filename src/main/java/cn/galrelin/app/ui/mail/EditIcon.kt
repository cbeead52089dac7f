/*
 * Draws an 18dp outlined edit icon in the current content color; the null description leaves
 * announcing to the surrounding control.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun EditIcon() {
    Icon(Icons.Outlined.Edit, null, Modifier.size(18.dp))
}
