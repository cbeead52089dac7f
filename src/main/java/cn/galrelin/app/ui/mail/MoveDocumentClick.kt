/*
 * Wraps the tapped document in a MoveTarget and stores it in the move state, which folder rows
 * fill with their own MoveTarget.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.runtime.MutableState
import cn.galrelin.app.data.local.entity.DocumentEntity

internal class MoveDocumentClick(
    private val doc: DocumentEntity,
    private val showMoveDialog: MutableState<MoveTarget?>,
) : () -> Unit {
    override fun invoke() {
        showMoveDialog.value = MoveTarget(doc = doc)
    }
}
