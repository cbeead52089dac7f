/*
 * Confirm button for the repository delete dialog: a tap hides the dialog through the shared
 * showDeleteDialog flag, then asks the view model to delete owner/name.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun DeleteRepoButton(
    viewModel: LingxiRepoDetailViewModel,
    owner: String,
    name: String,
    showDeleteDialog: MutableState<Boolean>,
) {
    TextButton(
        onClick = { showDeleteDialog.value = false; viewModel.deleteRepo(owner, name) },
        colors = ButtonDefaults.textButtonColors(
            contentColor = MaterialTheme.colorScheme.error,
        ),
    ) { Text("确定删除") }
}
