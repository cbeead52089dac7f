/*
 * Renders the cancel button of the delete dialog: a tap sets showDeleteDoc to null and leaves the
 * document untouched.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import cn.galrelin.app.data.local.entity.DocumentEntity

@Composable
internal fun DeleteDialogTextButton(showDeleteDoc: MutableState<DocumentEntity?>) {
        // This remember has no keys, so the lambda keeps the first showDeleteDoc this call
        // received.
        val onReset = remember < () -> Unit > { {
                // onDismiss: dismiss delete dialog
                showDeleteDoc.value = null
            } }
TextButton ( onClick = onReset ) { Text ( "取消" ) }
}
