/*
 * Emits one dropdown menu item for each book entry, labelled with its title; picking an item
 * stores that entry's id as the selection and closes the menu.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import cn.galrelin.app.data.model.WikiEntry

internal class EntryDropdownItems(
    val bookEntries: List<WikiEntry>,
    val selectedEntryId: MutableState<Long>,
    val expanded: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // An empty list emits no items.
        for (entry in bookEntries) {
            DropdownMenuItem(
                text = {
                    EntryTitleText(entry)()
                },
                onClick = {
                    setAddRelationSelectedId(selectedEntryId, entry.id)
                    setAddRelationExpanded(expanded, false)
                },
            )
        }
    }
}
