/*
 * Draws one folder row of a lazy list, chosen by index, and wires its four actions to shared
 * state.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import cn.galrelin.app.data.local.entity.DocumentFolderEntity

internal class FolderItemContent(
    private val items: List<DocumentFolderEntity>,
    private val selectionMode: Boolean,
    private val folderStack: MutableState<List<Pair<Long, String>>>,
    private val currentFolderId: MutableState<Long?>,
    private val showRenameFolder: MutableState<DocumentFolderEntity?>,
    private val folderName: MutableState<String>,
    private val showDeleteFolder: MutableState<DocumentFolderEntity?>,
    private val showMoveDialog: MutableState<MoveTarget?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws. Each callback below acts on the
        // folder read here.
        val folder = items[index]
        // A tap opens the folder through navigateToFolder, which is given the folder stack and the
        // current folder id. Rename, delete and move only set their state holders. Rename also
        // copies the folder's current name into folderName, the same text state that document
        // rename fills.
        FolderItem(folder = folder, selectionMode = selectionMode,
            onClick = {
            navigateToFolder(folderStack, currentFolderId, folder.id, folder.name)
        }, onRename = {
            showRenameFolder.value = folder
            folderName.value = folder.name
        }, onDelete = {
            showDeleteFolder.value = folder
        }, onMove = {
            showMoveDialog.value = MoveTarget(folder = folder)
        })
    }
}
