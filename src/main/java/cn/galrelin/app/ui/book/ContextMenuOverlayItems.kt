/*
 * Draws a four-entry vertical menu for one book, with thin outline-coloured dividers between the
 * entries. The first two entries send "dismiss" through onAction and then navigate to the edit or
 * reader route built from bookId. The last two only send "export" or "delete", and the caller
 * handles those.
 */
package cn.galrelin.app.ui.book

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import cn.galrelin.app.ui.theme.lightPrimary

/**
 * The onAction passed in has to handle each of the three strings sent from this menu: "dismiss",
 * "export" and "delete".
 */
@Composable
internal fun ContextMenuOverlayItems(
    onAction: (String) -> Unit,
    navController: NavController,
    bookId: Long
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        ContextMenuItem("编辑信息", Icons.Default.Edit, lightPrimary) {
            // "dismiss" goes out before navigate, so the caller hears of it before the route
            // changes.
            onAction("dismiss")
            // With bookId 42 this route becomes book_edit/42, and the reader entry below builds
            // book_reader/42.
            navController.navigate("book_edit/$bookId")
        }
        HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outlineVariant)
        ContextMenuItem("阅读", Icons.Default.MenuBook, lightPrimary) {
            onAction("dismiss")
            navController.navigate("book_reader/$bookId")
        }
        HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outlineVariant)
        ContextMenuItem("导出作品", Icons.Default.FileDownload, lightPrimary) {
            // Unlike the two entries above, this one sends no "dismiss" and does not navigate.
            onAction("export")
        }
        HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outlineVariant)
        // This is the only entry that uses the theme's error colour instead of lightPrimary.
        ContextMenuItem("删除作品", Icons.Default.Delete, MaterialTheme.colorScheme.error) {
            onAction("delete")
        }
    }
}
