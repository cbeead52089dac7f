/*
 * Renders one document as a clickable row with a file-type icon, the name, and a type-and-size
 * line, plus a long-press menu whose open state lives in the caller-owned showMenu. A tap always
 * calls onSelect. A long press opens the menu only outside selection mode. Every menu item first
 * sets showMenu to false and then calls its callback, so the menu is closed before the action
 * runs.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import cn.galrelin.app.data.local.entity.DocumentEntity

/** 单文档行 */
@Composable
internal fun DocumentItemRow(
    doc: DocumentEntity,
    selectionMode: Boolean,
    showMenu: MutableState<Boolean>,
    onSelect: () -> Unit,
    onRename: () -> Unit,
    onMove: () -> Unit,
    onExport: () -> Unit,
    onDelete: () -> Unit
) {
    // Long press does nothing in selection mode, so the menu cannot open while items are being
    // picked. A tap still goes to onSelect in both modes.
    Row(
        Modifier
            .fillMaxWidth()
            .combinedClickable(
                onClick = onSelect,
                onLongClick = { if (!selectionMode) showMenu.value = true }
            )
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        FileTypeIcon(doc.fileType)
        // weight(1f) gives the text column all the width left after the icon, so a long name is
        // cut to one line with an ellipsis instead of squeezing the row.
        Column(Modifier.weight(1f)) {
            Text(
                doc.name,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // Joins the upper-cased type with the formatted size. For example, fileType "txt"
            // gives "TXT · " followed by whatever formatFileSize returns for doc.fileSize.
            Text("${doc.fileType.uppercase()} · ${formatFileSize(doc.fileSize)}",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // Visibility is read from showMenu and cleared on dismiss, so tapping outside closes the
        // menu without calling any callback.
        DropdownMenu(showMenu.value, { showMenu.value = false }) {
            DropdownMenuItem({ Text("选择") }, onClick = { showMenu.value = false; onSelect() },
                leadingIcon = { Icon(Icons.Default.CheckCircle, null) })
            DropdownMenuItem({ Text("重命名") }, onClick = { showMenu.value = false; onRename() },
                leadingIcon = { Icon(Icons.Default.Edit, null) })
            DropdownMenuItem({ Text("移动到") }, onClick = { showMenu.value = false; onMove() },
                leadingIcon = { Icon(Icons.Default.Folder, null) })
            DropdownMenuItem({ Text("导出") }, onClick = { showMenu.value = false; onExport() },
                leadingIcon = { Icon(Icons.Default.Share, null) })
            // Delete shows both its text and its icon in the theme error colour to set it apart
            // from the other actions.
            DropdownMenuItem({ Text("删除", color = MaterialTheme.colorScheme.error) },
                onClick = { showMenu.value = false; onDelete() },
                leadingIcon = { Icon(Icons.Default.Delete, null, tint = MaterialTheme.colorScheme.error) })
        }
    }
}
