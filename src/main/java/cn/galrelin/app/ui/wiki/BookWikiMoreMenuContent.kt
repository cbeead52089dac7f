/*
 * Fills an overflow dropdown with three actions. Each action first closes the menu by setting
 * showMenuState to false and then does its own work. The add and sync actions only raise flags in
 * caller-owned state, so their dialogs must be shown by whoever observes those flags. The star map
 * action navigates directly, and a divider sets sync apart from the first two.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

/** 溢出菜单内容。 */
internal class BookWikiMoreMenuContent(
    private val showMenuState: MutableState<Boolean>,
    private val showAddDialogState: MutableState<Boolean>,
    private val navController: NavController,
    private val bookId: Long,
    private val showSyncDialogState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        columnScope: ColumnScope,
    ) {
        // Clearing the menu flag before raising the dialog flag keeps the menu and the dialog from
        // showing together.
        DropdownMenuItem(
            onClick = {
                showMenuState.value = false
                showAddDialogState.value = true
            },
            text = { Text("添加词条") },
            leadingIcon = { Icon(Icons.Default.Add, contentDescription = null) },
        )
        // The route embeds bookId, so bookId 42 navigates to "wiki_star_map/42". The string must
        // match a route pattern registered in the navigation graph, or navigate fails.
        DropdownMenuItem(
            onClick = {
                showMenuState.value = false
                navController.navigate("wiki_star_map/$bookId")
            },
            text = { Text("星图") },
            leadingIcon = { Icon(Icons.Default.Star, contentDescription = null) },
        )
        HorizontalDivider()
        // Like the add item, this only flips flags and starts no sync work itself.
        DropdownMenuItem(
            onClick = {
                showMenuState.value = false
                showSyncDialogState.value = true
            },
            text = { Text("同步") },
            leadingIcon = { Icon(Icons.Default.Refresh, contentDescription = null) },
        )
    }
}
