/*
 * Stores the tapped document in the shared delete state, so anything reading that state recomposes
 * and sees it.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.runtime.MutableState
import cn.galrelin.app.data.local.entity.DocumentEntity

internal class DeleteDocumentClick(
    private val doc: DocumentEntity,
    private val showDeleteDoc: MutableState<DocumentEntity?>,
) : () -> Unit {
    override fun invoke() {
        showDeleteDoc.value = doc
    }
}
