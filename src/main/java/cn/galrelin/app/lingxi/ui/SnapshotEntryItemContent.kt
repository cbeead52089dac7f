/*
 * Draws one row of a lazy list of wiki entries: it picks the entry at index and gives
 * SnapshotEntryRow a click action that opens that entry's preview.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import cn.galrelin.app.lingxi.data.remote.dto.WikiEntryDto

@Composable
fun LazyItemScope.SnapshotEntryItemContent(
    items: List<WikiEntryDto>,
    navController: NavController,
    index: Int,
) {
    val entry = items[index]
    // The action holds this row's entry and navController.
    val navigateToPreview = NavigateToEntryPreview(entry, navController)
    SnapshotEntryRow(entry, navigateToPreview)
}
