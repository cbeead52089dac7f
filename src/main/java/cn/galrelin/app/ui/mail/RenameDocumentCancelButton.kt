/*
 * Draws the cancel button for renaming a document. A click sets showRenameDoc to null, clearing
 * the document under rename. The label comes from the RowScope content slot.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import cn.galrelin.app.data.local.entity.DocumentEntity

internal class RenameDocumentCancelButton(private val showRenameDoc : MutableState<DocumentEntity?>, private val content : @Composable RowScope.() -> Unit) {
  @Composable
  operator fun invoke() {
    TextButton(onClick = {showRenameDoc.value = null}){
        content()
    }
  }
}
