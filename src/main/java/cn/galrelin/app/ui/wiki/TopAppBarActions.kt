/*
 * Builds the top app bar's overflow action: an icon button that opens a dropdown whose items come
 * from BookWikiMoreMenuContent. The open flag is local remembered state, while the add and sync
 * dialog flags, the navigation controller and the book id pass through to the menu content.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavController

/**
 * TopAppBar 右侧操作按钮：⋮ 下拉菜单。
 */
class TopAppBarActions(
    private val navController: NavController,
    private val bookId: Long,
    private val showAddDialog: MutableState<Boolean>,
    private val showSyncDialog: MutableState<Boolean>
) {
    @Composable
    operator fun RowScope.invoke() {
        // The flag is remembered, so the menu stays open across recompositions. It starts closed
        // and resets if this action leaves the composition.
        val showMenu = remember { mutableStateOf(false) }

        // The Box anchors the dropdown to the icon button's position.
        Box {
            // A tap only sets the flag, and the DropdownMenu below reads it as expanded.
            IconButton(onClick = { showMenu.value = true }) {
                Icon(Icons.Default.MoreVert, contentDescription = "更多")
            }
            // A dismiss request clears the flag. The menu content also receives showMenu.
            DropdownMenu(
                expanded = showMenu.value,
                onDismissRequest = { showMenu.value = false }
            ) {
                // The content object is built first and then invoked with the dropdown's
                // ColumnScope passed as this.
                BookWikiMoreMenuContent(
                    showMenu, showAddDialog, navController,
                    bookId, showSyncDialog
                )(this)
            }
        }
    }
}
