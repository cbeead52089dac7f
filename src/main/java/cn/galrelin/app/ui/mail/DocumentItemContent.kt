/*
 * Builds the lazy-list row for items[index], wiring each DocumentItem action to write that
 * document into the shared MutableState of the matching dialog.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import cn.galrelin.app.data.local.entity.DocumentEntity

@Composable
internal fun LazyItemScope.DocumentItemContent(
        index: Int,
        items: List<DocumentEntity>,
        selectionMode: Boolean,
        onDocumentSelected: ((DocumentEntity) -> Unit)?,
        showPreviewDoc: MutableState<DocumentEntity?>,
        showRenameDoc: MutableState<DocumentEntity?>,
        folderName: MutableState<String>,
        showDeleteDoc: MutableState<DocumentEntity?>,
        showMoveDialog: MutableState<MoveTarget?>,
        showExportDialog: MutableState<DocumentEntity?>,
) {
        val doc = items [index]
// The keys make a fresh lambda when the mode, the callback or the row document changes, so no
// lambda keeps stale values.
val onSelect = remember < () -> Unit > ( selectionMode , onDocumentSelected , doc ) { {
        // in selection mode hand the document back, otherwise open its preview
        if ( selectionMode ) { onDocumentSelected ?. invoke ( doc ) } else { showPreviewDoc . value = doc }
    } }
// Both writes happen together, so folderName already holds this document's name when showRenameDoc
// turns non-null.
val onRename = remember < () -> Unit > ( doc ) { {
        showRenameDoc . value = doc
        folderName . value = doc . name
    } }
val onDelete = remember < () -> Unit > ( doc ) { { showDeleteDoc . value = doc } }
// folder = null marks this as a document move; moveDocument checks doc before folder.
val onMove = remember < () -> Unit > ( doc ) { { showMoveDialog . value = MoveTarget ( doc = doc , folder = null ) } }
val onExport = remember < () -> Unit > ( doc ) { { showExportDialog . value = doc } }
DocumentItem ( doc , selectionMode , onSelect , onRename , onDelete , onMove , onExport , )
}
