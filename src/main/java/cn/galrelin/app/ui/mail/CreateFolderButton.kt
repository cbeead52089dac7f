/*
 * Renders a Create button that adds a folder named by the shared folderName state under the folder
 * held in currentFolderId, then hides the create-folder UI. Each click launches a coroutine on the
 * given scope. That coroutine asks the repository for a same-named folder under that parent and
 * inserts a new one only when none is found.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

import cn.galrelin.app.data.local.entity.DocumentFolderEntity
import cn.galrelin.app.data.repository.DocumentRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CreateFolderButton(
    private val folderName: MutableState<String>,
    private val scope: CoroutineScope,
    private val documentRepo: DocumentRepository,
    private val currentFolderId: MutableState<Long?>,
    private val showCreateFolder: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        Button(
            onClick = {
                scope.launch {
                    // The button is disabled while the name is blank, but this check reads the
                    // value again when the coroutine actually runs.
                    if (folderName.value.isBlank()) return@launch
                    // A folder is only created if none with the same name exists under the current parent
                    val existing = documentRepo.getFolderByNameAndParent(
                        folderName.value.trim(),
                        currentFolderId.value
                    )
                    // When a match exists nothing is inserted and showCreateFolder stays true.
                    if (existing == null) {
                        // The trimmed name is stored, so "  Docs " becomes "Docs", matching the
                        // lookup key, and a null currentFolderId becomes a null parentId.
                        documentRepo.insertFolder(
                            DocumentFolderEntity(
                                name = folderName.value.trim(),
                                parentId = currentFolderId.value
                            )
                        )
                        showCreateFolder.value = false
                    }
                }
            },
            enabled = folderName.value.isNotBlank(),
            shape = RoundedCornerShape(12.dp),
        ) {
            Text("Create")
        }
    }
}
