/*
 * Two screens live here: a commit-history timeline and a diff view between two versions, each
 * backed by its own Hilt view model that is loaded from a keyed LaunchedEffect and read through
 * lifecycle-aware state. In the history screen, every timeline row gets the shared
 * `rollbackTarget` holder, and a non-null value in it opens the confirmation dialog drawn after
 * the Scaffold. Confirming that dialog calls `rollback`. A `RollbackSuccess` event is then
 * consumed and reported in a snackbar. The diff screen hands its loaded `DiffResponse` to
 * `diffItems`, which turns entry and relation changes into lazy-list rows with section headers.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import cn.galrelin.app.lingxi.data.remote.dto.CommitResponse
import cn.galrelin.app.lingxi.data.remote.dto.DiffResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 提交历史时间线：查看与上一版的 diff、回滚到某一版。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LingxiCommitHistoryScreen(
    owner: String,
    name: String,
    navController: NavController,
    viewModel: LingxiCommitHistoryViewModel = hiltViewModel(),
) {
    // Keyed on owner and name, so opening another repository cancels the running load effect and
    // starts a new `load`, while recomposition alone does not reload.
    LaunchedEffect(owner, name) { viewModel.load(owner, name) }
    // Kept as a `State` object rather than a delegated value so it can be handed to
    // `CommitTimelineItemContent` as well as read here.
    val itemsState = viewModel.items.collectAsStateWithLifecycle()
    val error by viewModel.error.collectAsStateWithLifecycle()
    val loading by viewModel.loading.collectAsStateWithLifecycle()
    val event by viewModel.event.collectAsStateWithLifecycle()
    // Shared with every timeline row. Any non-null commit stored here opens the rollback dialog
    // until it is set back to null.
    val rollbackTarget = remember { mutableStateOf<CommitResponse?>(null) }
    val snackbarHostState = remember { SnackbarHostState() }

    // Reruns each time `event` changes and returns at once for anything but `RollbackSuccess`.
    // `showSnackbar` suspends while the message is shown, so `consumeEvent` is called before it.
    // For newVersion 7 the text reads "已回滚，新版本 v7".
    LaunchedEffect(event) {
        val e = event as? LingxiCommitEvent.RollbackSuccess ?: return@LaunchedEffect
        viewModel.consumeEvent()
        snackbarHostState.showSnackbar("已回滚，新版本 v${e.newVersion}")
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("提交历史", fontWeight = FontWeight.Bold) },
                navigationIcon = { BackNavigationButton(navController) },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        val items = itemsState.value
        LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(16.dp)) {
            // The spinner appears only while loading with an empty list, so a reload over existing
            // commits keeps the list visible instead.
            if (loading && items.isEmpty()) item { CircularProgressIndicator() }
            // The error and retry rows sit above the commits. Retry clears the error before
            // calling `load` again with the same owner and name.
            error?.let {
                item { ErrorItem(it) }
                item { TextButton(onClick = { viewModel.clearError(); viewModel.load(owner, name) }) { Text("重试") } }
            }
            // Keying by commit id keeps each row's remembered state, such as its open menu, with
            // the same commit when the list changes. Compose rejects duplicate keys, so ids must
            // be unique within the list.
            items(items.size, key = { items[it].id }) { index ->
                CommitTimelineItemContent(index, items, itemsState, owner, name, navController, rollbackTarget)
            }
        }
    }

    // Both buttons and outside taps clear the target first. Confirm passes `target.version`, which
    // was captured when the dialog was composed, so the rollback uses the version shown in the
    // title.
    rollbackTarget.value?.let { target ->
        AlertDialog(
            onDismissRequest = { rollbackTarget.value = null },
            confirmButton = {
                TextButton(onClick = { rollbackTarget.value = null; viewModel.rollback(owner, name, target.version) }) {
                    Text("确定回滚")
                }
            },
            dismissButton = { TextButton(onClick = { rollbackTarget.value = null }) { Text("取消") } },
            title = { Text("回滚到 v${target.version}？") },
            text = { Text("将以 v${target.version} 的内容生成一个新提交，之前的历史保留。") },
            shape = RoundedCornerShape(16.dp),
        )
    }
}

@Composable
internal fun CommitTimelineItem(
    commit: CommitResponse,
    isLast: Boolean,
    onDiffWithPrev: (Int) -> Unit,
    onRollback: () -> Unit,
) {
    val showMenu = remember { mutableStateOf(false) }
    // Remembered once per row, so the default locale is read on first composition only.
    val df = remember { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()) }
    Row(Modifier.fillMaxWidth()) {
        // The 20dp rail draws a dot at 18dp from the top and, except on the last row, a fixed 64dp
        // connector that does not follow the card's real height.
        Column(Modifier.width(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Box(Modifier.padding(top = 18.dp).size(10.dp).background(MaterialTheme.colorScheme.primary, CircleShape))
            if (!isLast) Box(Modifier.width(2.dp).height(64.dp).background(MaterialTheme.colorScheme.primary.copy(alpha = 0.3f)))
        }
        Spacer(Modifier.width(8.dp))
        Card(
            Modifier.fillMaxWidth().padding(bottom = 10.dp),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(1.dp),
        ) {
            Row(Modifier.padding(start = 12.dp, top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                Surface(shape = RoundedCornerShape(6.dp), color = MaterialTheme.colorScheme.primary.copy(alpha = 0.1f)) {
                    CommitVersionLabel(commit)
                }
                Spacer(Modifier.width(8.dp))
                Text(commit.message, Modifier.weight(1f), fontSize = 14.sp, fontWeight = FontWeight.Medium)
                Box {
                    IconButton(onClick = { showMenu.value = true }) { Icon(Icons.Default.MoreVert, "更多") }
                    DropdownMenu(expanded = showMenu.value, onDismissRequest = { showMenu.value = false }) {
                        CommitMenuContent(commit, onDiffWithPrev, onRollback, showMenu)
                    }
                }
            }
            // `Date(commit.createdAt)` reads the value as milliseconds since the epoch. The merge
            // marker is appended only when `isMerge` is true.
            Text(
                "${commit.authorName} · ${df.format(Date(commit.createdAt))} · 提交 ID ${commit.id}" + if (commit.isMerge) " · 合并" else "",
                Modifier.padding(start = 12.dp, end = 12.dp, bottom = 10.dp),
                fontSize = 12.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/** 两个版本之间的差异 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LingxiDiffScreen(
    owner: String,
    name: String,
    from: Int,
    to: Int,
    navController: NavController,
    viewModel: LingxiDiffViewModel = hiltViewModel(),
) {
    // Keyed on all four arguments, so changing either version endpoint reloads the diff.
    LaunchedEffect(owner, name, from, to) { viewModel.load(owner, name, from, to) }
    val diff by viewModel.diff.collectAsStateWithLifecycle()
    val error by viewModel.error.collectAsStateWithLifecycle()
    val loading by viewModel.loading.collectAsStateWithLifecycle()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("v$from → v$to", fontWeight = FontWeight.Bold) },
                navigationIcon = { BackNavigationButton(navController) },
            )
        },
    ) { padding ->
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The spinner shows only before any diff exists. An error row and a diff can both be
            // shown at once.
            if (loading && diff == null) item { CircularProgressIndicator() }
            error?.let { item { ErrorItem(it) } }
            diff?.let { diffItems(it) }
        }
    }
}

/** diff 的各行：新增 / 删除 / 修改的词条，新增 / 删除的关系 */
internal fun LazyListScope.diffItems(diff: DiffResponse) {
    // When all five lists are empty, only the no-difference message is emitted and nothing else
    // follows, headers included.
    val e = diff.wikiEntryDiff
    val r = diff.wikiRelationDiff
    if (e.added.isEmpty() && e.removed.isEmpty() && e.modified.isEmpty() && r.added.isEmpty() && r.removed.isEmpty()) {
        item { Text("两个版本没有差异", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp) }
        return
    }
    // A section header is emitted only if that section has at least one row, so a relation-only
    // diff shows no "词条" heading.
    if (e.added.isNotEmpty() || e.removed.isNotEmpty() || e.modified.isNotEmpty()) {
        item { Text("词条", fontWeight = FontWeight.SemiBold, fontSize = 14.sp) }
    }
    // Rows are emitted in a fixed order (added, removed, modified) regardless of how the server
    // ordered them.
    items(e.added.size) { ChangeRow(ChangeType.ADDED, e.added[it]) }
    items(e.removed.size) { ChangeRow(ChangeType.REMOVED, e.removed[it]) }
    items(e.modified.size) { i ->
        val change = e.modified[i]
        Column {
            Text("修改 ${change.title}", color = MaterialTheme.colorScheme.primary, fontSize = 13.sp, fontWeight = FontWeight.Medium)
            // Each changed field gets one indented line, and a null side prints as empty. A field
            // going from null to "A" renders as "field： → A".
            change.fields.forEach { (field, fc) ->
                Text("$field：${fc.from.orEmpty()} → ${fc.to.orEmpty()}", fontSize = 12.sp, modifier = Modifier.padding(start = 12.dp))
            }
        }
    }
    if (r.added.isNotEmpty() || r.removed.isNotEmpty()) {
        item { Text("关系", fontWeight = FontWeight.SemiBold, fontSize = 14.sp) }
    }
    items(r.added.size) { ChangeRow(ChangeType.ADDED, r.added[it]) }
    items(r.removed.size) { ChangeRow(ChangeType.REMOVED, r.removed[it]) }
}

@Composable
private fun ChangeRow(type: ChangeType, text: String) {
    // Prefix text and colour both come from the `ChangeType`, so added and removed rows differ
    // only in those two.
    Text("${type.label} $text", color = type.color, fontSize = 13.sp)
}
