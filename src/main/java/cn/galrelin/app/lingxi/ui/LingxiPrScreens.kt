/*
 * Shows a repository's pull-request list with status filter chips and a create dialog, along with
 * the shared PR card, status colour and detail-body pieces. The list screen loads on owner and
 * name, reloads on each chip click after setting the filter, and creates PRs from ids typed into
 * the dialog. A CreateSuccess event closes the dialog and opens the new PR's detail route.
 * LingxiPrDetailContent draws the loading state, error with retry, header, action buttons and diff
 * rows in one LazyColumn, and leaves merge and close confirmation to its caller through callbacks.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import cn.galrelin.app.lingxi.data.remote.dto.PullRequestDetailResponse
import cn.galrelin.app.lingxi.data.remote.dto.PullRequestResponse
import java.text.SimpleDateFormat
import java.util.Date

/** 仓库的 PR 列表：按状态筛选，新建 PR（从 fork 的提交）。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LingxiPrListScreen(
    owner: String,
    name: String,
    navController: NavController,
    viewModel: LingxiPrListViewModel = hiltViewModel(),
) {
    // Keyed on owner and name, so the load runs again only when either changes.
    LaunchedEffect(owner, name) { viewModel.load(owner, name) }
    val filter by viewModel.filter.collectAsStateWithLifecycle()
    val items by viewModel.items.collectAsStateWithLifecycle()
    val error by viewModel.error.collectAsStateWithLifecycle()
    val loading by viewModel.loading.collectAsStateWithLifecycle()
    val event by viewModel.event.collectAsStateWithLifecycle()
    // These fields are remembered outside the dialog, so closing and reopening it keeps the
    // previous input.
    var showCreate by remember { mutableStateOf(false) }
    var sourceRepoId by remember { mutableStateOf("") }
    var commitIds by remember { mutableStateOf("") }
    var title by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }

    LaunchedEffect(event) {
        // Any event other than CreateSuccess returns early and is left as it is.
        val e = event as? LingxiPrListEvent.CreateSuccess ?: return@LaunchedEffect
        // Consumed before navigating, so a restart of this effect cannot open the detail twice.
        viewModel.consumeEvent()
        showCreate = false
        navController.navigate("lingxi_pr/${e.prId}")
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("合并请求", fontWeight = FontWeight.Bold) },
                navigationIcon = { BackNavigationButton(navController) },
                actions = {
                    IconButton(onClick = { viewModel.clearError(); showCreate = true }) { Icon(Icons.Default.Add, "新建 PR") }
                },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each click sets the filter first and then reloads, so the load runs after the
                // new filter is in place.
                PrStatusFilter.entries.forEach { f ->
                    FilterChip(
                        selected = filter == f,
                        onClick = { viewModel.setFilter(f); viewModel.load(owner, name) },
                        label = { Text(f.label) },
                    )
                }
            }
            // While the dialog is open the error is shown only inside it, so it is never drawn
            // twice.
            if (!showCreate) error?.let { ErrorMessageText(it) }
            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The spinner shows only while loading with nothing listed; a reload with rows
                // present keeps them on screen.
                if (loading && items.isEmpty()) item { CircularProgressIndicator() }
                val content = PrListItemContent(items, navController)
                // Uses the count-based items overload, so each row is addressed by its index into
                // items.
                items(items.size, key = PrListKeyFunction({ it.id }, items)) { index -> content.invoke(this, index) }
            }
        }
    }

    if (showCreate) {
        // The create button does not close the dialog; it closes on CreateSuccess, and a failure
        // leaves it open with the error below the fields. Parsing: a blank or non-numeric source
        // id becomes 0, and commit text "3, 5，x 7" splits on comma, space and full-width comma,
        // then drops empty and non-numeric tokens, giving [3, 5, 7].
        AlertDialog(
            onDismissRequest = { showCreate = false },
            confirmButton = {
                Button(onClick = {
                    viewModel.createPr(
                        owner, name, sourceRepoId.trim().toLongOrNull() ?: 0,
                        commitIds.split(',', ' ', '，').mapNotNull { it.trim().toLongOrNull() },
                        title, description,
                    )
                }) { Text("创建") }
            },
            dismissButton = { TextButton(onClick = { showCreate = false }) { Text("取消") } },
            title = { Text("新建 PR") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(sourceRepoId, { sourceRepoId = it }, label = { Text("源仓库 ID") }, singleLine = true)
                    OutlinedTextField(commitIds, { commitIds = it }, label = { Text("提交 ID（逗号分隔）") }, singleLine = true)
                    OutlinedTextField(title, { title = it }, label = { Text("标题") }, singleLine = true)
                    // Only the description field may span several lines.
                    OutlinedTextField(description, { description = it }, label = { Text("描述") })
                    error?.let { ErrorMessageText(it) }
                }
            },
            shape = RoundedCornerShape(16.dp),
        )
    }
}

/**
 * Only the exact strings OPEN and MERGED get their own colours; any other status, including a
 * lowercase one, is grey.
 */
internal fun prStatusColor(status: String): Color = when (status) {
    "OPEN" -> Color(0xFF2E7D32)
    "MERGED" -> Color(0xFF6A1B9A)
    else -> Color(0xFF757575)
}

@Composable
internal fun PrItemCard(pr: PullRequestResponse, onClick: () -> Unit) {
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(1.dp),
    ) {
        Column(Modifier.padding(12.dp)) {
            Row {
                Text("#${pr.id} ${pr.title}", Modifier.weight(1f), fontSize = 14.sp, fontWeight = FontWeight.Medium)
                // The badge background is the status colour at 12% alpha.
                Surface(shape = RoundedCornerShape(6.dp), color = prStatusColor(pr.status).copy(alpha = 0.12f)) {
                    PrItemStatusText(pr, prStatusColor(pr.status))()
                }
            }
            Text("${pr.sourceRepo} → ${pr.targetRepo} · ${pr.authorName}", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

internal fun NavController.navToPrDetail(pr: PullRequestResponse) {
    // Builds the same lingxi_pr route that the list screen opens after a successful create.
    navigate("lingxi_pr/${pr.id}")
}

@Composable
internal fun LingxiPrDetailContent(
    loading: Boolean,
    detail: PullRequestDetailResponse?,
    error: String?,
    vm: LingxiPrDetailViewModel,
    prId: Long,
    dateFmt: SimpleDateFormat,
    onMergeClick: () -> Unit,
    onCloseClick: () -> Unit,
    padding: PaddingValues,
) {
    LazyColumn(
        Modifier.fillMaxSize().padding(padding),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The spinner shows only before any detail has arrived; a reload keeps the existing detail
        // on screen.
        if (loading && detail == null) item { CircularProgressIndicator() }
        // Error rows come before the content, so they appear above a detail that is already
        // loaded; retry clears the error and then loads again.
        error?.let {
            item { ErrorItem(it) }
            item { TextButton(onClick = { vm.clearError(); vm.load(prId) }) { Text("重试") } }
        }
        // Returns from the LazyColumn builder, so with no detail nothing below is added; past this
        // line detail is non-null, which lets detail.diff skip a null check.
        val pr = detail?.pr ?: return@LazyColumn
        item {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Row {
                    Text(pr.title, Modifier.weight(1f), fontSize = 17.sp, fontWeight = FontWeight.Bold)
                    Surface(shape = RoundedCornerShape(6.dp), color = prStatusColor(pr.status).copy(alpha = 0.12f)) {
                        PrItemStatusText(pr, prStatusColor(pr.status))()
                    }
                }
                Text("${pr.sourceRepo} → ${pr.targetRepo}", fontSize = 13.sp)
                // createdAt is passed to Date as epoch milliseconds.
                Text("${pr.authorName} · ${dateFmt.format(Date(pr.createdAt))}", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                // The merged-by line appears only when mergedByUser is non-null.
                pr.mergedByUser?.let { Text("由 $it 合并", fontSize = 12.sp, color = prStatusColor(pr.status)) }
                if (pr.description.isNotBlank()) Text(pr.description, fontSize = 14.sp)
            }
        }
        // Actions appear only for an exactly OPEN status. Both buttons are disabled while loading,
        // and a click only calls the caller's callback, which opens its confirm dialog.
        if (pr.status == "OPEN") {
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    Button(onClick = onMergeClick, enabled = !loading) { Text("合并 PR") }
                    OutlinedButton(onClick = onCloseClick, enabled = !loading) { Text("关闭 PR") }
                }
            }
        }
        // Diff rows are added after the header and any action row.
        diffItems(detail.diff)
    }
}
