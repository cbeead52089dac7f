/*
 * Cancel button for the delete dialog: it only sets the shared showDeleteDialog flag to false, so
 * nothing is deleted.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun DismissDeleteDialogButton(
    showDeleteDialog: MutableState<Boolean>,
) {
    TextButton(onClick = { showDeleteDialog.value = false }) {
        Text("取消")
    }
}
