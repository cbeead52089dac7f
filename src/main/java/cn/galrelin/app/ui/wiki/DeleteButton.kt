/*
 * Confirm button for the delete dialog: a click asks the view model to delete the held entry and
 * then clears the dialog state.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import cn.galrelin.app.data.model.WikiEntry

/**
 * 确认删除按钮。
 */
class DeleteButton(private val entry: WikiEntry, private val viewModel: BookWikiViewModel, private val showDeleteDialog: MutableState<WikiEntry?>) {
    @Composable
    operator fun invoke() {
        // The delete call runs before showDeleteDialog is set to null. The entry comes from the
        // constructor, not from that state, so clearing the state cannot change which entry gets
        // deleted.
        TextButton(
            onClick = {
                viewModel.deleteEntry(entry)
                showDeleteDialog.value = null
            },
            content = { Text("确认", color = MaterialTheme.colorScheme.error) }
        )
    }
}
