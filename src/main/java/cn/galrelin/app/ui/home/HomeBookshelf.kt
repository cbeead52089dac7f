/*
 * Builds the home bookshelf from three view-model flows (books, categories, selected category) and
 * a few remembered UI flags. Each pass filters the books by the search query. The header gets
 * totals from the unfiltered list, and the screen then shows either a grid of shownBooks or an
 * empty-state message. A floating button opens a quick menu. Its items navigate to the book
 * editor, start the document picker, or raise a flag that shows the new-chapter dialog. When that
 * dialog reports the new ids, the screen turns them into the chapter editor route.
 */
package cn.galrelin.app.ui.home

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoStories
import androidx.compose.material.icons.outlined.EditNote
import androidx.compose.material.icons.outlined.FileOpen
import androidx.compose.material.icons.outlined.LibraryAdd
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** 首页书架：标题与统计、分类筛选 / 搜索、作品网格 */
@Composable
fun HomeScreen(
    navController: NavController,
    viewModel: HomeViewModel = hiltViewModel(),
) {
    // Each collected State is read through .value in this body, so the screen recomposes whenever
    // a flow emits.
    val books = viewModel.books.collectAsState()
    val categories = viewModel.categories.collectAsState()
    val selectedCategory = viewModel.selectedCategory.collectAsState()
    // These use plain remember, not rememberSaveable, so the search, menu and dialog flags reset
    // when the activity is recreated, for example on rotation.
    val isSearchActive = remember { mutableStateOf(false) }
    val searchQuery = remember { mutableStateOf(TextFieldValue("")) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val showQuickMenu = remember { mutableStateOf(false) }
    val showNewChapter = remember { mutableStateOf(false) }
    // .we has no registered MIME type, so any document may be picked; importBooks reports a wrong one.
    // importBooks shows toasts after its database calls, so it stays on the main thread.
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch(Dispatchers.Main) { importBooks(context, uri) }
    }

    // The search filters the books of the selected category by title and author, only while the
    // search field is open.
    val query = searchQuery.value.text.trim()
    // Example: the query "  Li " is trimmed to "Li" and matches "li" in any case in a title or an
    // author. A query of only spaces shows every book.
    val shownBooks = if (isSearchActive.value && query.isNotEmpty()) {
        books.value.filter { it.title.contains(query, ignoreCase = true) || it.author.contains(query, ignoreCase = true) }
    } else {
        books.value
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            // The totals come from books.value, not shownBooks, so the header keeps counting the
            // whole selection while a search narrows the grid.
            HomeScreenContent(
                totalBooks = books.value.size,
                totalWords = books.value.sumOf { it.wordCount },
                isSearchActive = isSearchActive,
                navController = navController,
                searchQuery = searchQuery,
                selectedCategory = selectedCategory,
                viewModel = viewModel,
                categories = categories,
            )
            // Two cases. With no books at all, the message is "还没有作品" and a create button is
            // added. With books but no search match, the message is "没有找到匹配的作品" and no button is
            // shown.
            if (shownBooks.isEmpty()) {
                HomeEmptyState(if (books.value.isEmpty()) "还没有作品" else "没有找到匹配的作品") {
                    if (books.value.isEmpty()) {
                        // This is the same route the quick menu's new-book item uses.
                        Button(onClick = { navController.navigate("book_edit/0") }, content = ComposableSingletonsHomeScreen.createBookButtonContent)
                    }
                }
            } else {
                // Adaptive columns let the cards keep their size on tablets and in landscape.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(minSize = 110.dp),
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 24.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // The keys come from each book's id, so the grid keeps each card's state when
                    // filtering removes or moves books. LazyVerticalGrid requires keys to be
                    // unique, so two books with the same id would break the grid.
                    val itemContent = BookGridItemContent(shownBooks, navController)
                    items(
                        count = shownBooks.size,
                        key = BookGridKeyAt({ it.id }, shownBooks),
                    ) { index -> itemContent(this, index) }
                }
            }
        }
        // 快捷菜单：新建作品、导入 .we、快速新建章节
        Box(modifier = Modifier.align(Alignment.BottomEnd).padding(20.dp)) {
            // The button only opens the menu. The DropdownMenu placed in the same Box is anchored
            // to it.
            FloatingActionButton(
                onClick = { showQuickMenu.value = true },
                content = ComposableSingletonsHomeScreen.quickMenuFabIcon,
            )
            // Each item closes the menu first, so it is not left open behind the picker, the
            // dialog or the next screen.
            DropdownMenu(expanded = showQuickMenu.value, onDismissRequest = { showQuickMenu.value = false }) {
                QuickMenuItem(Icons.Outlined.LibraryAdd, "新建作品", "创建一部新作品") {
                    showQuickMenu.value = false
                    navController.navigate("book_edit/0")
                }
                QuickMenuItem(Icons.Outlined.FileOpen, "导入作品", "从 .we 文件导入") {
                    showQuickMenu.value = false
                    // If the user cancels the picker, the callback gets a null uri and nothing is
                    // imported.
                    importLauncher.launch(arrayOf("*/*"))
                }
                QuickMenuItem(Icons.Outlined.EditNote, "新建章节", "为已有作品添加章节") {
                    showQuickMenu.value = false
                    showNewChapter.value = true
                }
            }
        }
    }

    // The dialog gets the current, unfiltered book list. Both dismissing and creating a chapter
    // clear the flag.
    if (showNewChapter.value) {
        NewChapterDialog(books.value, viewModel, onDismiss = { showNewChapter.value = false }) { bookId, volumeId, chapterId ->
            showNewChapter.value = false
            // Example: book 3, volume 7, chapter 42 give "chapter_edit/42?volumeId=7&bookId=3".
            navController.navigate("chapter_edit/$chapterId?volumeId=$volumeId&bookId=$bookId")
        }
    }
}

/** 快捷菜单项：图标、标题与副标题 */
@Composable
private fun QuickMenuItem(icon: ImageVector, title: String, subtitle: String, onClick: () -> Unit) {
    // The icon has no content description because the title text already names the item for
    // accessibility services.
    DropdownMenuItem(
        text = {
            Column {
                Text(title, style = MaterialTheme.typography.bodyLarge)
                Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
            }
        },
        onClick = onClick,
        leadingIcon = { Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary) },
    )
}

/** 书架为空（或搜索无结果）时的提示 */
@Composable
private fun HomeEmptyState(message: String, action: @Composable () -> Unit = {}) {
    // Inside the parent Column this fills the height left under the header, so the message is
    // centred in that space.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(
                Icons.Outlined.AutoStories,
                contentDescription = null,
                modifier = Modifier.size(56.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f),
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = message,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge,
            )
            Spacer(modifier = Modifier.height(16.dp))
            // The default action draws nothing, but the 16dp spacer above stays in either case.
            action()
        }
    }
}
