package cn.galrelin.app.ui.mail

import java.io.File
import kotlinx.coroutines.flow.first
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

import cn.galrelin.app.data.local.entity.DocumentFolderEntity
import cn.galrelin.app.data.repository.DocumentRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A destructive-styled confirm button for deleting a folder and all its contents.
 * Uses the `error` color to indicate a dangerous action.
 *
 * @param scope coroutine scope for the deletion operations
 * @param documentRepo repository to delete folder and its contents
 * @param showDeleteFolderState narrowed state holding the folder to delete
 */
internal class DeleteFolderButton(
    private val scope: CoroutineScope,
    private val documentRepo: DocumentRepository,
    private val showDeleteFolderState: MutableState<DocumentFolderEntity?>
) {
    @Composable
    operator fun invoke() {
        Button(
            onClick = {
                scope.launch {
                    // Documents are deleted before the folder row. A second tap's coroutine may run
                    // after the first has cleared the state, and then does nothing.
                    documentRepo.deleteFolderTree(showDeleteFolderState.value ?: return@launch)
                    // Clearing the state closes the dialog only after both deletes finish. If
                    // either throws, the state stays set.
                    showDeleteFolderState.value = null
                }
            },
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.error
            ),
            content = DocumentLibraryLabels.deleteLabel
        )
    }
}

/** The folder with its subfolders and documents, files on disk included. */
internal suspend fun DocumentRepository.deleteFolderTree(folder: DocumentFolderEntity) {
    getFoldersByParent(folder.id).first().forEach { deleteFolderTree(it) }
    getDocumentsByFolder(folder.id).first().forEach { File(it.filePath).delete() }
    deleteByFolderId(folder.id)
    deleteFolder(folder)
}
