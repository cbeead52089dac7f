/*
 * Cancel button for the rename-folder dialog: clearing showRenameFolder to null closes the dialog,
 * and it reuses the shared top-level cancelLabel as the button content.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import cn.galrelin.app.data.local.entity.DocumentFolderEntity

internal class CancelRenameFolderButton(
    private val showRenameFolder: MutableState<DocumentFolderEntity?>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        TextButton(
            onClick = { showRenameFolder.value = null },
            enabled = true,
            content = cancelLabel,
        )
    }
}
