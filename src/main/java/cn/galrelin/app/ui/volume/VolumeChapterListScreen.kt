/*
 * Shows the chapters of one volume. It loads the volume by id, lists its chapters in draggable
 * rows, opens the chapter editor, and confirms renames and deletes in dialogs. The screen keeps
 * only dialog state and sends every write to the view model. ChapterRows keeps its own mutable
 * copy of the chapter order, which drag gestures rearrange live. That copy reaches the view model
 * only through onReorder when a drag ends. chapterEditRoute builds the path both for new chapters
 * (id 0) and for existing ones.
 */
package cn.galrelin.app.ui.volume

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import cn.galrelin.app.data.model.Chapter
import cn.galrelin.app.ui.book.VolumeCardDragHandler
import cn.galrelin.app.ui.theme.LightPrimary

/** 章节编辑页的路由：chapterId 为 0 时新建，volumeId / bookId 给新章节定位 */
fun chapterEditRoute(chapterId: Long, volumeId: Long, bookId: Long) =
    "chapter_edit/$chapterId?volumeId=$volumeId&bookId=$bookId"

/**
 * The drag maths assumes every row is exactly this tall plus the 8dp column spacing. Changing the
 * height or the spacing means changing stepPx to match.
 */
private val ROW_HEIGHT = 60.dp

/**
 * 卷内章节列表：重命名分卷、新建章节、打开章节、拖动排序、删除章节（草稿带标记）。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VolumeChapterListScreen(volumeId: Long, navController: NavController, viewModel: VolumeChapterListViewModel = hiltViewModel()) {
    // volume stays null until loadVolume delivers it, which is why the title falls back to an
    // empty string.
    val volume by viewModel.volume.collectAsState()
    val chapters by viewModel.chapters.collectAsState()
    var showRename by remember { mutableStateOf(false) }
    var deleteTarget by remember { mutableStateOf<Chapter?>(null) }
    // The lambda reads currentBookId when the button is clicked, not when the screen is composed.
    // Chapter id 0 asks the editor for a new chapter.
    val newChapter = { navController.navigate(chapterEditRoute(0, volumeId, viewModel.currentBookId)) }

    // Keyed on volumeId, so the volume loads again only if the id changes.
    LaunchedEffect(volumeId) { viewModel.loadVolume(volumeId) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Row(modifier = Modifier.clickable { showRename = true }, verticalAlignment = Alignment.CenterVertically) {
                        Text(volume?.title.orEmpty(), maxLines = 1, overflow = TextOverflow.Ellipsis)
                        Icon(Icons.Filled.Edit, contentDescription = "重命名分卷", modifier = Modifier.padding(start = 6.dp).size(16.dp))
                    }
                },
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }, content = ComposableSingletonsVolumeChapterListScreen.backIcon) }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // An empty list shows only the create-first button; the full-width new-chapter button
            // appears once at least one chapter exists.
            if (chapters.isEmpty()) {
                Box(modifier = Modifier.fillMaxWidth().padding(vertical = 48.dp), contentAlignment = Alignment.Center) {
                    OutlinedButton(onClick = newChapter, content = ComposableSingletonsVolumeChapterListScreen.createFirstChapterButtonContent)
                }
            } else {
                Button(onClick = newChapter, modifier = Modifier.fillMaxWidth(), content = ComposableSingletonsVolumeChapterListScreen.newChapterButtonContent)
                // onReorder receives the complete list of ids in their new order.
                ChapterRows(
                    chapters = chapters,
                    onOpen = { navController.navigate(chapterEditRoute(it.id, it.volumeId, it.bookId)) },
                    onDelete = { deleteTarget = it },
                    onReorder = viewModel::reorderChapters
                )
            }
        }
    }

    if (showRename) {
        // Remembered inside the if block, so the field starts from the current title each time the
        // dialog opens.
        var name by remember { mutableStateOf(volume?.title.orEmpty()) }
        // Confirm saves the trimmed name and is disabled for blank input, so a name of only spaces
        // cannot be submitted.
        AlertDialog(
            onDismissRequest = { showRename = false },
            title = { Text("重命名分卷") },
            text = { OutlinedTextField(value = name, onValueChange = { name = it }, placeholder = { Text("分卷名称") }, singleLine = true) },
            confirmButton = { TextButton(onClick = { viewModel.renameVolume(name.trim()); showRename = false }, enabled = name.isNotBlank()) { Text("确定") } },
            dismissButton = { TextButton(onClick = { showRename = false }, content = ComposableSingletonsVolumeChapterListScreen.cancelButtonText) }
        )
    }
    // Setting deleteTarget to a chapter opens this dialog; both buttons and dismissal clear it.
    // Deletion happens only on confirm.
    deleteTarget?.let { chapter ->
        AlertDialog(
            onDismissRequest = { deleteTarget = null },
            title = ComposableSingletonsVolumeChapterListScreen.deleteChapterDialogTitle,
            text = { Text("确定删除「${chapter.title.ifBlank { "未命名章节" }}」吗？") },
            confirmButton = { TextButton(onClick = { viewModel.deleteChapter(chapter); deleteTarget = null }, content = ComposableSingletonsVolumeChapterListScreen.deleteButtonText) },
            dismissButton = { TextButton(onClick = { deleteTarget = null }, content = ComposableSingletonsVolumeChapterListScreen.cancelButtonText) }
        )
    }
}

/** 章节行：拖动手柄移动，松手后按新顺序保存 */
@Composable
private fun ChapterRows(chapters: List<Chapter>, onOpen: (Chapter) -> Unit, onDelete: (Chapter) -> Unit, onReorder: (List<Long>) -> Unit) {
    // Reset to the incoming list whenever chapters changes. Being snapshot state, each swap
    // recomposes the rows.
    val order = remember(chapters) { chapters.toMutableStateList() }
    // draggingId marks the row being dragged. dragOffset holds the pixels dragged since that row
    // last changed place.
    var draggingId by remember { mutableStateOf<Long?>(null) }
    var dragOffset by remember { mutableFloatStateOf(0f) }
    // The distance between row tops: 60dp plus 8dp of spacing gives 68dp, which is 136px at
    // density 2.
    val stepPx = with(LocalDensity.current) { (ROW_HEIGHT + 8.dp).toPx() }
    order.forEachIndexed { index, chapter ->
        key(chapter.id) {
            val dragging = draggingId == chapter.id
            // onDrag looks the row's index up by id instead of trusting the captured index, which
            // is stale after a swap. It moves the row by one slot each time the offset passes half
            // a step, and subtracts a full step each time. For example, with stepPx 136, an offset
            // of 150 moves the row down one slot and leaves 14. The loops stop at either end of
            // the list.
            val handler = VolumeCardDragHandler(
                onDragStart = { draggingId = chapter.id; dragOffset = 0f },
                index = index,
                onDragEnd = { draggingId = null; dragOffset = 0f; onReorder(order.map { it.id }) },
                onDrag = { dy ->
                    dragOffset += dy
                    var i = order.indexOfFirst { it.id == chapter.id }
                    while (dragOffset > stepPx / 2 && i < order.lastIndex) { order.add(i + 1, order.removeAt(i)); i++; dragOffset -= stepPx }
                    while (dragOffset < -stepPx / 2 && i > 0) { order.add(i - 1, order.removeAt(i)); i--; dragOffset += stepPx }
                }
            )
            // translationY draws the dragged row under the finger without changing layout; the
            // swaps in order do the actual moving.
            Surface(
                modifier = Modifier.fillMaxWidth().height(ROW_HEIGHT)
                    .graphicsLayer { translationY = if (dragging) dragOffset else 0f }
                    .clickable { onOpen(chapter) },
                shape = RoundedCornerShape(12.dp),
                color = if (dragging) LightPrimary.copy(alpha = 0.12f) else MaterialTheme.colorScheme.surfaceContainerLow
            ) {
                Row(modifier = Modifier.padding(start = 4.dp, end = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Only this handle receives drag input, so taps elsewhere on the row still
                    // open the chapter. The pointerInput keys restart the gesture handling when
                    // order or the handler changes.
                    Icon(
                        Icons.Filled.DragHandle, contentDescription = "拖动排序",
                        modifier = Modifier.size(40.dp).padding(8.dp).pointerInput(order, handler),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    Column(modifier = Modifier.weight(1f)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(chapter.title.ifBlank { "未命名章节" }, fontSize = 15.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            // The draft badge appears only for draft chapters, beside the title.
                            if (chapter.isDraft) {
                                Box(modifier = Modifier.padding(start = 6.dp).background(LightPrimary.copy(alpha = 0.08f), RoundedCornerShape(4.dp))) {
                                    ComposableSingletonsVolumeChapterListScreen.draftLabel()
                                }
                            }
                        }
                        Text("${chapter.wordCount} 字", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                    // Deleting only sets deleteTarget; nothing is removed until the dialog is
                    // confirmed.
                    IconButton(onClick = { onDelete(chapter) }, content = ComposableSingletonsVolumeChapterListScreen.deleteIcon)
                }
            }
        }
    }
}
