/*
 * Wraps the edit screen's state into a save button for the top app bar. The button is enabled only
 * while both title and category are non-blank. Saving serializes the info items and content blocks
 * to strings, builds a WikiEntry, passes it to the view model and pops the back stack.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import cn.galrelin.app.data.model.WikiEntry

class TopAppBarSaveAction(
    private val entryId: Long,
    private val effectiveBookId: Long,
    private val viewModel: WikiEntryEditViewModel,
    private val navController: NavController,
    private val infoItems: MutableState<List<Pair<String, String>>>,
    private val contentBlocks: MutableState<List<EditContentBlock>>,
    private val existingEntry: State<WikiEntry?>,
    private val title: MutableState<String>,
    private val category: MutableState<String>,
    private val summary: MutableState<String>,
    private val coverImagePath: MutableState<String?>
) {
    @Composable
    operator fun invoke(topAppBar: RowScope) {
        // The button checks enablement itself, so save() never runs with a blank title or
        // category.
        IconButton(
            onClick = { save() },
            enabled = title.value.isNotBlank() && category.value.isNotBlank(),
            content = { SaveIcon(title, category)() })
    }

    // Updates the loaded entry when editing, otherwise creates a new one in the current book.
    private fun save() {
        val infoJson = serializeInfoItems(infoItems.value)
        val blocksJson = serializeContentBlocks(contentBlocks.value)
        val existing = existingEntry.value
        // Both conditions must hold to edit in place. With entryId 5 but existing still null, a
        // new WikiEntry is built instead.
        val entry = if (entryId > 0 && existing != null) {
            existing.copy(
                category = category.value,
                title = title.value,
                coverImagePath = coverImagePath.value,
                summary = summary.value,
                infoItems = infoJson,
                content = blocksJson,
                updatedAt = System.currentTimeMillis()
            )
        } else {
            WikiEntry(
                bookId = effectiveBookId,
                category = category.value,
                title = title.value,
                coverImagePath = coverImagePath.value,
                summary = summary.value,
                infoItems = infoJson,
                content = blocksJson
            )
        }
        viewModel.saveEntry(entry)
        // This runs right after saveEntry returns, so the screen closes without waiting for any
        // work that saveEntry starts.
        navController.popBackStack()
    }
}
