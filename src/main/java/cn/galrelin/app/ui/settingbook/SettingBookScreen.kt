/*
 * Shows one setting book's entries as a list where each row opens its entry for editing when
 * tapped, and a floating button opens entry creation for the same book. Entries come from the view
 * model's flow and are copied into a local list that drag gestures rearrange directly, so rows
 * move under the finger with no round trip. Only when a drag ends is the new order of ids sent to
 * reorderEntries. The local copy is refreshed from the flow only while no drag is running.
 */
package cn.galrelin.app.ui.settingbook

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import cn.galrelin.app.ui.theme.lightPrimary

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingBookScreen(bookId: Long, navController: NavController, viewModel: SettingBookViewModel = hiltViewModel()) {
    // Keyed on bookId, so loading runs again whenever the screen is shown for a different book.
    LaunchedEffect(bookId) { viewModel.loadEntries(bookId) }
    val entries by viewModel.entries.collectAsState()

    // 拖拽排序状态
    var draggedIndex by remember { mutableIntStateOf(-1) }
    // Holds drag distance in pixels that has not yet been turned into whole-row moves. It can be
    // negative for upward drags.
    var dragOffset by remember { mutableFloatStateOf(0f) }
    // Starts from the first collected value. Later updates arrive only through the effect below,
    // because remember has no key.
    var localEntries by remember { mutableStateOf(entries) }
    // Skipping the copy while draggedIndex is 0 or more stops a flow emission from snapping the
    // dragged row back mid-gesture.
    LaunchedEffect(entries) { if (draggedIndex < 0) localEntries = entries }
    val density = LocalDensity.current
    // Every row counts as this height when drag distance is turned into row steps. For example, at
    // density 2.0 this is 128px.
    val itemHeightDp = 64.dp
    val itemHeightPx = with(density) { itemHeightDp.toPx() }

    Scaffold(
        topBar = { TopAppBar(title = {}, navigationIcon = { IconButton(onClick = { navController.popBackStack() }) {} }) },
        floatingActionButton = {
            FloatingActionButton(onClick = { navController.navigate("setting_entry_create/$bookId") }, shape = RoundedCornerShape(16.dp), containerColor = lightPrimary) {}
        }
    ) { padding ->
        LazyColumn(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Keys by entry id rather than position, so a row keeps its composition state when a
            // drag moves it.
            items(count = localEntries.size, key = { localEntries[it].id }) { index ->
                val item = localEntries[index]
                // The same flag drives both the handle tint and the row background below.
                val isDragging = draggedIndex == index

                ListItem(
                    headlineContent = { Text(item.title) },
                    leadingContent = {
                        Icon(
                            Icons.Default.DragHandle,
                            contentDescription = "拖拽排序",
                            // Keyed by id: the row's index changes as it moves, which would restart the
                            // gesture mid-drag; the start looks the row's current index up.
                            modifier = Modifier.pointerInput(item.id) {
                                // Ending a drag persists the whole current id order. Cancelling
                                // only resets the drag state.
                                detectVerticalDragGestures(
                                    onDragStart = { draggedIndex = localEntries.indexOfFirst { entry -> entry.id == item.id }; dragOffset = 0f },
                                    onDragEnd = {
                                        if (draggedIndex >= 0) viewModel.reorderEntries(localEntries.map { it.id })
                                        draggedIndex = -1; dragOffset = 0f
                                    },
                                    onDragCancel = { draggedIndex = -1; dragOffset = 0f },
                                    onVerticalDrag = { change, offset ->
                                        change.consume(); dragOffset += offset
                                        val shift = (dragOffset / itemHeightPx).toInt()
                                        if (shift != 0 && draggedIndex >= 0) {
                                            // Converting to Int truncates toward zero, so a row
                                            // moves only after a full row height of travel. For
                                            // example, with a 128px row, index 1 and an offset of
                                            // 140px, shift is 1 and newIndex is 2. At either end
                                            // of the list, coerceIn clamps the index.
                                            val newIndex = (draggedIndex + shift).coerceIn(0, localEntries.size - 1)
                                            // When the clamped index equals the current one, as at
                                            // the list's ends, nothing moves and the offset keeps
                                            // building up.
                                            if (newIndex != draggedIndex) {
                                                // Removing the entry and inserting it at newIndex
                                                // moves one entry and shifts the rows in between by
                                                // one place.
                                                localEntries = localEntries.toMutableList().apply { add(newIndex, removeAt(draggedIndex)) }
                                                // Only the distance used up by the move is
                                                // subtracted. In the example above, 140 minus 128
                                                // leaves 12px for the next step.
                                                draggedIndex = newIndex; dragOffset -= shift * itemHeightPx
                                            }
                                        }
                                    }
                                )
                            },
                            tint = if (isDragging) lightPrimary else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)
                        )
                    },
                    modifier = Modifier
                        .clickable { navController.navigate("setting_entry_edit/${item.id}") }
                        .then(if (isDragging) Modifier.background(MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.3f)) else Modifier)
                )
            }
        }
    }
}
