/*
 * Renders the delete entry of an email row's dropdown menu, with a Chinese label and a delete icon
 * tinted in the theme's error color.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ColumnScope.EmailListItemDeleteMenu(
    showMenu: MutableState<Boolean>,
    onDelete: () -> Unit
) {
    DropdownMenuItem(
        text = { Text("删除") },
        onClick = {
            showMenu.value = false
            onDelete()
        },
        leadingIcon = {
            Icon(Icons.Default.Delete, contentDescription = null, tint = MaterialTheme.colorScheme.error)
        }
    )
}
