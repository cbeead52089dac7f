package cn.galrelin.app.ui.mail

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

import cn.galrelin.app.data.local.entity.DocumentEntity
import cn.galrelin.app.data.repository.DocumentRepository

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A rename-document confirm button that renames the file on disk and updates
 * the database entry.
 *
 * @param folderNameState shared mutable state holding the new file name
 * @param scope coroutine scope for the rename operations
 * @param documentRepo repository to update the document entity
 * @param showRenameDocState narrowed state holding the document to rename
 * @param currentFolderIdState the folder containing this document
 */
internal class RenameDocumentButton(
    private val folderNameState: MutableState<String>,
    private val scope: CoroutineScope,
    private val documentRepo: DocumentRepository,
    private val showRenameDocState: MutableState<DocumentEntity?>,
    private val currentFolderIdState: MutableState<Long?>
) {
    @Composable
    operator fun invoke() {
        Button(
            onClick = {
                scope.launch {
                    // The dialog's document is read once: a second tap's coroutine may run after the
                    // first one has closed the dialog, and then does nothing.
                    val doc = showRenameDocState.value ?: return@launch
                    // Blank input closes the dialog without changes. The enabled flag below
                    // normally keeps this path from being reached.
                    if (folderNameState.value.isBlank()) {
                        showRenameDocState.value = null
                        return@launch
                    }
                    // Compared untrimmed, so "a.txt " differs from "a.txt" and goes on to the
                    // trimmed lookup.
                    if (folderNameState.value == doc.name) {
                        showRenameDocState.value = null
                        return@launch
                    }
                    // Excludes the document's own id, so its current row never counts as a clash
                    // with itself.
                    val existing = documentRepo.getDocumentByNameAndFolderExcept(
                        folderNameState.value.trim(),
                        currentFolderIdState.value,
                        doc.id
                    )
                    // On a name clash within the same folder, nothing is changed and the dialog
                    // just closes.
                    if (existing == null) {
                        val oldFile = File(
                            doc.filePath
                        )
                        // The new file stays in the old file's directory. Only the name changes.
                        val newFile = File(
                            oldFile.parent, folderNameState.value.trim()
                        )
                        // All folders share this directory, so another document's file may have
                        // the new name: then it is left alone. The row takes the path the file has
                        // afterwards, the old one when it could not be renamed.
                        if (oldFile.exists() && !newFile.exists()) {
                            oldFile.renameTo(newFile)
                        }
                        val updated = doc.copy(
                            name = folderNameState.value.trim(),
                            filePath = (if (oldFile.exists()) oldFile else newFile).absolutePath,
                            updatedAt = System.currentTimeMillis()
                        )
                        documentRepo.update(updated)
                    }
                    showRenameDocState.value = null
                }
            },
            enabled = folderNameState.value.isNotBlank(),
            shape = RoundedCornerShape(12.dp),
            content = DocumentLibraryLabels.confirmLabel
        )
    }
}
