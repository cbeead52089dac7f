/*
 * Provides the confirm button of the folder rename dialog. A tap launches a coroutine on the given
 * scope. It renames the dialog's folder only when the text changed and no other folder under
 * currentFolderId already has the trimmed name. It then closes the dialog by clearing
 * showRenameFolder.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import cn.galrelin.app.data.local.entity.DocumentFolderEntity
import cn.galrelin.app.data.repository.DocumentRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * This implements a composable function type, so an instance can be passed as slot content. All
 * its state lives in the MutableStates it receives.
 */
internal class RenameFolderButton(
    private val folderName: MutableState<String>,
    private val scope: CoroutineScope,
    private val documentRepo: DocumentRepository,
    private val showRenameFolder: MutableState<DocumentFolderEntity?>,
    private val currentFolderId: MutableState<Long?>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Button(
            onClick = {
                scope.launch {
                    // The dialog's folder is read once: a second tap's coroutine may run after the
                    // first one has closed the dialog, and then does nothing.
                    val folder = showRenameFolder.value ?: return@launch
                    if (folderName.value.isNotBlank()) {
                        // The comparison uses the untrimmed text, so adding only spaces still
                        // reaches the update, which writes the same trimmed name.
                        if (folderName.value != folder.name) {
                            val newName = folderName.value.trim()
                            val conflict = documentRepo.getFolderByNameAndParentExcept(
                                newName,
                                currentFolderId.value,
                                folder.id
                            )
                            // On a name clash the folder stays unchanged, and the dialog still
                            // closes without a message.
                            if (conflict == null) {
                                documentRepo.updateFolder(
                                    folder.copy(
                                        name = folderName.value.trim(),
                                        updatedAt = System.currentTimeMillis()
                                    )
                                )
                            }
                        }
                    }
                    showRenameFolder.value = null
                }
            },
            enabled = folderName.value.isNotBlank(),
            shape = RoundedCornerShape(12.dp),
            content = confirmLabel,
        )
    }
}
