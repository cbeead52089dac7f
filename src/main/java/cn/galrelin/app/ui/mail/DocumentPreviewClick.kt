/*
 * Handles a tap on a document row, with one of two outcomes depending on whether the list is in
 * selection mode.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.runtime.MutableState
import cn.galrelin.app.data.local.entity.DocumentEntity

internal class DocumentPreviewClick(
    private val selectionMode: Boolean,
    private val onDocumentSelected: ((String) -> Unit)?,
    private val doc: DocumentEntity,
    private val showPreviewDoc: MutableState<DocumentEntity?>,
) : () -> Unit {
    override fun invoke() {
        // In selection mode it passes only the file path, and does nothing if the callback is
        // null. Otherwise only fileType "txt" opens a preview, so a "pdf" tap changes nothing.
        if (selectionMode) onDocumentSelected?.invoke(doc.filePath) else if (doc.fileType == "txt") showPreviewDoc.value = doc
    }
}
