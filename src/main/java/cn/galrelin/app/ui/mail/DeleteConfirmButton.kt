/*
 * Renders the red confirm button of the delete dialog. A tap launches a coroutine in the given
 * scope that has the repository delete the document held in showDeleteDoc, which also clears that
 * state.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

import cn.galrelin.app.data.local.entity.DocumentEntity
import cn.galrelin.app.data.repository.DocumentRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun DeleteConfirmButton(
        scope: CoroutineScope,
        documentRepo: DocumentRepository,
        showDeleteDoc: MutableState<DocumentEntity?>,
) {
        // The lambda ends with Unit so its type is () -> Unit, as Button's onClick needs, rather
        // than the Job that launch returns.
        val onDelete = {
                // onConfirm:
                scope.launch {
                    // deleteDocument does nothing when showDeleteDoc was cleared before this
                    // coroutine runs.
                    documentRepo.deleteDocument(showDeleteDoc)
                }
                Unit
            }
Button ( onClick = onDelete , shape = RoundedCornerShape ( 12 . dp ) , colors = ButtonDefaults . buttonColors ( containerColor = MaterialTheme . colorScheme . error ) , ) { Text ( "删除" ) }
}
