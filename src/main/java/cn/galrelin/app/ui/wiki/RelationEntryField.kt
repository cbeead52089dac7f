/*
 * Builds a read-only dropdown field for choosing a book entry. The text field shows the title of
 * the entry whose id is in selectedEntryId. A menu of all entries opens and closes through the
 * shared expanded state. Item clicks in EntryDropdownItems write both states, and this field reads
 * them again on recomposition.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import cn.galrelin.app.data.model.WikiEntry

internal class RelationEntryField(
    val bookEntries: List<WikiEntry>,
    val selectedEntryId: MutableState<Long>,
    val expanded: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(boxScope: ExposedDropdownMenuBoxScope) {
        // If no entry has the selected id, for example before anything is chosen, entry is null
        // and the field shows an empty string.
        val entry = bookEntries.find { addRelationSelectedId(selectedEntryId) == it.id }
        val value: String = entry?.title ?: ""
        val shape: Shape = RoundedCornerShape(12.dp)
        val modifier: Modifier = with(boxScope) {
            // menuAnchor marks this field as the anchor that the dropdown menu attaches to.
            Modifier.fillMaxWidth().menuAnchor()
        }
        OutlinedTextField(
            value = value,
            onValueChange = {},
            modifier = modifier,
            readOnly = true,
            label = ComposableSingletonsWikiEntryEditScreen.INSTANCE.lambda31,
            placeholder = ComposableSingletonsWikiEntryEditScreen.INSTANCE.lambda32,
            trailingIcon = {
                ExpandedTrailingIcon(expanded)()
            },
            shape = shape
        )
        // With no entries the menu is never composed, so expanding the box shows nothing.
        if (bookEntries.isNotEmpty()) {
            with(boxScope) {
                ExposedDropdownMenu(
                    expanded = addRelationExpanded(expanded),
                    onDismissRequest = { setAddRelationExpanded(expanded, false) }
                ) {
                    EntryDropdownItems(bookEntries, selectedEntryId, expanded)(this)
                }
            }
        }
    }
}
