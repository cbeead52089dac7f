/*
 * Marks the tapped document for renaming and copies its name into folderName, the same text state
 * that folder rename fills.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.runtime.MutableState
import cn.galrelin.app.data.local.entity.DocumentEntity

internal class RenameDocumentClick(
    private val doc: DocumentEntity,
    private val showRenameDoc: MutableState<DocumentEntity?>,
    private val folderName: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        showRenameDoc.value = doc; folderName.value = doc.name
    }
}
