package cn.galrelin.app.ui.mail

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import cn.galrelin.app.data.local.entity.DocumentFolderEntity

/**
 * A text-button that cancels the pending folder deletion.
 *
 * @param showDeleteFolderState narrowed state holding the folder to delete
 */
internal class CancelDeleteFolderButton(
    private val showDeleteFolderState: MutableState<DocumentFolderEntity?>
) {
    @Composable
    operator fun invoke() {
        // Setting the state to null dismisses the dialog. Nothing is deleted, and the folder is
        // left as it was.
        TextButton(
            onClick = { showDeleteFolderState.value = null },
            content = DocumentLibraryLabels.cancelLabel
        )
    }
}
