/*
 * Runs a three-step form: pick a book, then one of its volumes, then an optional title. The chosen
 * book's id keys a flow of volumes from the view model, so picking another book subscribes to that
 * book's volumes. A LaunchedEffect on the volume list keeps volumeId pointing at a volume of the
 * current book. Create is enabled only when a book and a volume are both chosen. It then calls
 * createChapter in a coroutine and passes the returned chapter id, with the book and volume ids,
 * to onCreated.
 */
package cn.galrelin.app.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cn.galrelin.app.data.model.Book
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 快速新建章节：选作品、选分卷、填标题（可选）。创建后以 (bookId, volumeId, chapterId) 回调，
 * 由调用方打开章节编辑器。作品没有分卷时不能创建。
 */
@Composable
internal fun NewChapterDialog(
    books: List<Book>,
    viewModel: HomeViewModel,
    onDismiss: () -> Unit,
    onCreated: (Long, Long, Long) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // The initial value is read only once. An empty list gives null, and later changes to books do
    // not replace this choice.
    var book by remember { mutableStateOf(books.firstOrNull()) }
    var volumeId by remember { mutableStateOf<Long?>(null) }
    var title by remember { mutableStateOf("") }
    // The remember key is the book id, so a new flow is requested only when the id changes. Until
    // the flow emits, volumes is the empty initial list.
    val volumes by remember(book?.id) {
        viewModel.getVolumesForBook(book?.id ?: 0L)
    }.collectAsState(initial = emptyList())
    // A newly picked book selects its first volume.
    LaunchedEffect(volumes) {
        // Example: volume 7 was chosen for book A, then book B with volumes 11 and 12 is picked. 7
        // is not among them, so volumeId becomes 11. An empty list sets it to null, which disables
        // Create. A re-emission that still contains the chosen id keeps the user's choice.
        if (volumes.none { it.id == volumeId }) volumeId = volumes.firstOrNull()?.id
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = ComposableSingletonsHomeScreen.newChapterDialogTitle,
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // onPick indexes books by position, which matches the order in which options were
                // mapped from the same list.
                Picker(
                    label = book?.title ?: "没有作品",
                    options = books.map { it.title },
                    onPick = { book = books[it] },
                )
                // With no book, this takes the else branch: a volume picker with a blank label and
                // no options.
                if (book != null && volumes.isEmpty()) {
                    Text("该作品还没有分卷，请先在作品详情中新建分卷", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                } else {
                    Picker(
                        label = volumes.firstOrNull { it.id == volumeId }?.title ?: "",
                        options = volumes.map { it.title },
                        onPick = { volumeId = volumes[it].id },
                    )
                }
                // The title is trimmed only when Create is pressed, so an empty or blank field
                // reaches createChapter as "".
                OutlinedTextField(
                    value = title,
                    onValueChange = { title = it },
                    label = ComposableSingletonsHomeScreen.chapterTitleLabel,
                    singleLine = true,
                )
            }
        },
        confirmButton = {
            val bookId = book?.id
            val volume = volumeId
            TextButton(
                onClick = {
                    if (bookId != null && volume != null) {
                        // Navigation must run on the main thread, also where the scope resumes on the
                        // database's thread (Compose tests).
                        scope.launch(Dispatchers.Main) { onCreated(bookId, volume, viewModel.createChapter(bookId, volume, title.trim())) }
                    }
                },
                enabled = bookId != null && volume != null,
                content = ComposableSingletonsHomeScreen.createButtonText,
            )
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = ComposableSingletonsHomeScreen.cancelButtonText)
        },
    )
}

/** 下拉选择：按钮显示当前项，点开列出全部 */
@Composable
private fun Picker(label: String, options: List<String>, onPick: (Int) -> Unit) {
    // Each Picker keeps its own open flag. Choosing an item closes the menu before onPick runs.
    var expanded by remember { mutableStateOf(false) }
    Box {
        OutlinedButton(onClick = { expanded = true }, modifier = Modifier.fillMaxWidth()) { Text(label) }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            options.forEachIndexed { index, option ->
                DropdownMenuItem(text = { Text(option) }, onClick = {
                    expanded = false
                    onPick(index)
                })
            }
        }
    }
}
