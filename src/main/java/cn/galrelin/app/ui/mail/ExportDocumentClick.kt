/*
 * Stores the tapped document in the shared export state, so anything reading that state recomposes
 * and sees it.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.runtime.MutableState
import cn.galrelin.app.data.local.entity.DocumentEntity

internal class ExportDocumentClick(
    private val doc: DocumentEntity,
    private val showExportDialog: MutableState<DocumentEntity?>,
) : () -> Unit {
    override fun invoke() {
        showExportDialog.value = doc
    }
}
