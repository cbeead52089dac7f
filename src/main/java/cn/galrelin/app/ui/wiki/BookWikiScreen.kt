/*
 * Lists a book's wiki entries under category tabs, where the user can open an entry, delete it
 * after a confirm dialog, reorder entries by dragging, or start a new one. The view model is
 * loaded from bookId and supplies entries and categories as state flows, and the selected tab
 * filters them into the list shown. Remembered state drives the category filter and the add, sync
 * and delete dialogs; each is set by a click and cleared by its dialog. Dragging rearranges a
 * local copy of the filtered list and sends the new id order to the view model only when the drag
 * ends. Entries are not created here: the add dialog navigates to the editor with the title and
 * category filled in.
 */
package cn.galrelin.app.ui.wiki

import android.net.Uri
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import cn.galrelin.app.data.model.WikiEntry
import cn.galrelin.app.lingxi.ui.LingxiSyncDialog
import cn.galrelin.app.ui.book.VolumeCardDragHandler
import cn.galrelin.app.ui.theme.lightPrimary

/**
 * 书籍百科：按分类分 Tab 列出词条（每个 Tab 带条目数），点按打开词条，长按删除，拖动手柄排序；
 * 右上菜单添加词条、打开星图、同步。
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun BookWikiScreen(
    bookId: Long,
    navController: NavController,
    viewModel: BookWikiViewModel = hiltViewModel()
) {
    // Keyed on bookId, so loading runs on first composition and again only when a different book
    // id arrives.
    LaunchedEffect(bookId) { viewModel.loadBook(bookId) }
    val entries by viewModel.entries.collectAsState()
    val categories by viewModel.categories.collectAsState()

    // null is the "全部" tab.
    val selectedCategory = remember { mutableStateOf<String?>(null) }
    // True while the add dialog is shown. It is passed to the top bar actions and also set by the
    // empty-state button.
    val showAddDialog = remember { mutableStateOf(false) }
    // The menu's 同步 opens the Lingxi sync dialog.
    val showSyncDialog = remember { mutableStateOf(false) }
    // Holds the entry awaiting delete confirmation. Null keeps the dialog closed, and a long press
    // on a card fills it.
    val showDeleteDialog = remember { mutableStateOf<WikiEntry?>(null) }

    // With a category selected, only that category's entries are listed, keeping their incoming
    // order; null passes the whole list through.
    val shown = selectedCategory.value?.let { cat -> entries.filter { it.category == cat } } ?: entries

    Scaffold(
        topBar = {
            TopAppBar(
                title = { BookWikiTitle() },
                navigationIcon = { BookWikiBackIconContent(navController)() },
                actions = {
                    with(TopAppBarActions(navController, bookId, showAddDialog, showSyncDialog)) { invoke() }
                }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Tab 0 is 全部, so a category's tab index is its position plus one. With categories 人物
            // and 地理 and 地理 selected, the index is 2; a selected category missing from the list
            // gives indexOf -1, hence 0.
            val tabIndex = selectedCategory.value?.let { categories.indexOf(it) + 1 } ?: 0
            // coerceAtLeast(0) keeps the index handed to the tab row non-negative.
            ScrollableTabRow(selectedTabIndex = tabIndex.coerceAtLeast(0), edgePadding = 12.dp) {
                // Tapping 全部 clears the filter by setting the selection back to null.
                Tab(selected = tabIndex == 0, onClick = { selectedCategory.value = null }, text = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        CategoryAllLabel(selectedCategory)()
                        // The 全部 tab is given every entry, while each category tab below gets only
                        // the entries whose category equals it.
                        EntryCountLabel(entries)()
                    }
                })
                // Tabs follow the order in which the view model supplies categories. The filter
                // for each tab's count runs again on every recomposition.
                categories.forEach { cat ->
                    Tab(selected = selectedCategory.value == cat, onClick = { selectedCategory.value = cat }, text = {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            CategoryLabel(cat, selectedCategory)()
                            EntryCountLabel(entries.filter { it.category == cat })()
                        }
                    })
                }
            }
            // Tests the whole book's entries, not the filtered list, so the centred button
            // replaces the list only when the book has no entries at all. An empty category shows
            // an empty list instead.
            if (entries.isEmpty()) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    OutlinedButton(onClick = { showAddDialog.value = true }, shape = RoundedCornerShape(12.dp)) {
                        // invoke has a RowScope receiver, so with brings the object in as dispatch
                        // receiver while the button lambda supplies RowScope.
                        with(BookWikiNewEntryButtonContent) { invoke() }
                    }
                }
            } else {
                // 拖动手柄上下移动词条（只在同一分类内，列表按分类排），松手后按新顺序保存
                val order = remember(shown) { shown.toMutableStateList() }
                // Id of the card being dragged, or null. It selects which card is translated and
                // tinted.
                var draggingId by remember { mutableStateOf<Long?>(null) }
                // Pixel offset of the dragged card from its current slot. Each swap reduces it so
                // the card stays under the finger.
                var dragOffset by remember { mutableFloatStateOf(0f) }
                // Measured card heights in pixels, by entry id, written from onSizeChanged. It is
                // a plain map, so writes don't trigger recomposition, and a card not yet measured
                // counts as 0.
                val heights = remember { mutableMapOf<Long, Int>() }
                // Must equal the LazyColumn's 8.dp spacing, since the distance between
                // neighbouring slots is a card's height plus this gap.
                val gapPx = with(LocalDensity.current) { 8.dp.toPx() }
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Keying items by id keeps each card's composition and drag state with its
                    // entry while order is rearranged under it.
                    itemsIndexed(order, key = { _, it -> it.id }) { index, entry ->
                        val dragging = draggingId == entry.id
                        // onDrag adds each delta to dragOffset and swaps the card with a neighbour
                        // once it passes half that neighbour's step. onDragEnd clears the drag and
                        // passes the whole id order to reorderEntries, so the view model sees
                        // nothing mid-drag; under a category tab, order holds only that category's
                        // entries.
                        val handler = VolumeCardDragHandler(
                            onDragStart = { draggingId = entry.id; dragOffset = 0f },
                            index = index,
                            onDragEnd = { draggingId = null; dragOffset = 0f; viewModel.reorderEntries(order.map { it.id }) },
                            onDrag = { dy ->
                                dragOffset += dy
                                // 越过相邻词条的一半就与它交换位置
                                fun step(j: Int) = (heights[order[j].id] ?: 0) + gapPx
                                var i = order.indexOfFirst { it.id == entry.id }
                                while (i < order.lastIndex && order[i + 1].category == entry.category && dragOffset > step(i + 1) / 2) {
                                    // Example: dragOffset 60 and a next card 100px high with an
                                    // 8px gap give a step of 108 and a threshold of 54. Since 60 >
                                    // 54 the cards swap, and the offset becomes 60 - 108 = -48,
                                    // drawing the card 48px above its new slot. The loop repeats
                                    // for fast drags and stops at a card of another category.
                                    dragOffset -= step(i + 1); order.add(i + 1, order.removeAt(i)); i++
                                }
                                while (i > 0 && order[i - 1].category == entry.category && dragOffset < -step(i - 1) / 2) {
                                    // Mirror of the downward case: an offset below minus half the
                                    // previous card's step moves the card up one slot and adds
                                    // that step back to the offset.
                                    dragOffset += step(i - 1); order.add(i - 1, order.removeAt(i)); i--
                                }
                            }
                        )
                        // Each card records its height for the swap test, and only the dragged
                        // card gets translationY and the stronger tint. A tap opens the entry
                        // view, and a long press asks to delete.
                        Surface(
                            modifier = Modifier.fillMaxWidth()
                                .onSizeChanged { heights[entry.id] = it.height }
                                .graphicsLayer { translationY = if (dragging) dragOffset else 0f }
                                .combinedClickable(
                                    onClick = { navController.navigate("wiki_entry_view/${entry.id}") },
                                    onLongClick = { showDeleteDialog.value = entry }
                                ),
                            shape = RoundedCornerShape(12.dp),
                            color = if (dragging) lightPrimary.copy(alpha = 0.12f) else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
                        ) {
                            Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    // weight(1f) gives the title all the width the tag and handle
                                    // leave, pushing them to the end of the row.
                                    Text(entry.title, fontWeight = FontWeight.Medium, fontSize = 16.sp, modifier = Modifier.weight(1f))
                                    CategoryTag(entry)()
                                    // Only this 40dp handle takes the drag gesture, so taps and
                                    // long presses still work on the rest of the card.
                                    // pointerInput restarts its gesture block whenever order or
                                    // handler changes.
                                    Icon(
                                        Icons.Filled.DragHandle, contentDescription = "拖动排序",
                                        modifier = Modifier.size(40.dp).padding(8.dp).pointerInput(order, handler),
                                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                                    )
                                }
                                // Blank summaries take no space, and others are cut to two lines.
                                if (entry.summary.isNotBlank()) {
                                    Text(
                                        entry.summary,
                                        fontSize = 13.sp,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        maxLines = 2
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    if (showSyncDialog.value) {
        LingxiSyncDialog(bookId, onDismiss = { showSyncDialog.value = false })
    }
    // These states are remembered inside the if, so they are dropped when the dialog closes and
    // the next opening starts with an empty title and category.
    if (showAddDialog.value) {
        val title = remember { mutableStateOf("") }
        val category = remember { mutableStateOf("") }
        val expanded = remember { mutableStateOf(false) }
        // Confirm closes the dialog and opens the editor route with id 0. Category and title go
        // through Uri.encode so characters such as & or ? stay within their query values; nothing
        // is checked here, so empty values pass through as empty strings.
        AlertDialog(
            onDismissRequest = { showAddDialog.value = false },
            title = { BookWikiAddDialogTitle() },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    OutlinedTextField(
                        value = title.value,
                        onValueChange = { title.value = it },
                        label = { BookWikiAddDialogEntryTitleLabel() },
                        placeholder = ExampleHint,
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp)
                    )
                    // The expanded flag and the chosen category are shared with the menu content,
                    // which receives the box scope through (this).
                    ExposedDropdownMenuBox(expanded = expanded.value, onExpandedChange = { expanded.value = it }) {
                        AddWikiEntryDialogMenuBoxContent(categories, category, expanded)(this)
                    }
                }
            },
            // The entry is written by the editor, which opens with the title and category filled in.
            confirmButton = {
                TextButton(onClick = {
                    showAddDialog.value = false
                    navController.navigate(
                        "wiki_entry_edit/0/$bookId?initialCategory=${Uri.encode(category.value)}&initialTitle=${Uri.encode(title.value)}"
                    )
                }) { with(BookWikiAddDialogCreateLabel) { invoke() } }
            },
            dismissButton = {
                TextButton(onClick = { showAddDialog.value = false }) { with(BookWikiAddDialogCancelLabel) { invoke() } }
            }
        )
    }

    // The dialog stays up while an entry is held, and cancel or dismiss sets the state back to
    // null. The confirm button receives the entry, the view model and this state.
    showDeleteDialog.value?.let { entry ->
        AlertDialog(
            onDismissRequest = { showDeleteDialog.value = null },
            title = { BookWikiDeleteDialogTitle() },
            text = { Text(entry.title) },
            confirmButton = { DeleteButton(entry, viewModel, showDeleteDialog)() },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog.value = null }) { with(BookWikiDeleteDialogCancelLabel) { invoke() } }
            }
        )
    }
}
