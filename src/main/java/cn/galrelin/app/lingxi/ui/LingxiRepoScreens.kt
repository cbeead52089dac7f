/*
 * Shows a repository's details screen and a read-only preview screen for a wiki entry. The details
 * screen loads through its view model when owner and name are set. It renders the repo info, stats
 * and the snapshot's entries grouped by category in a lazy list, and it reacts to one-shot events
 * for fork and delete by navigating and then consuming them. Entries travel to the preview route
 * as URI-encoded JSON made by toNavJson, and the preview screen decodes them back.
 */
package cn.galrelin.app.lingxi.ui

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Merge
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import cn.galrelin.app.lingxi.data.remote.dto.RepoResponse
import cn.galrelin.app.lingxi.data.remote.dto.WikiEntryDto
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.serialization.json.Json

/** 仓库详情：信息、统计、按分类的词条；fork / 删除 / 公开私有切换，入口到提交历史与 PR。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LingxiRepoDetailScreen(
    owner: String,
    name: String,
    navController: NavController,
    viewModel: LingxiRepoDetailViewModel = hiltViewModel(),
) {
    // Keyed on owner and name, so opening a different repository in the same composable loads
    // again.
    LaunchedEffect(owner, name) { viewModel.load(owner, name) }
    // repo and snapshot stay as State objects, not delegated values, and are passed as such to
    // child composables.
    val repo = viewModel.repo.collectAsStateWithLifecycle()
    val snapshot = viewModel.snapshot.collectAsStateWithLifecycle()
    val error by viewModel.error.collectAsStateWithLifecycle()
    val loading by viewModel.loading.collectAsStateWithLifecycle()
    val event by viewModel.event.collectAsStateWithLifecycle()
    // remember keeps the dialog flag across recompositions but not across configuration changes.
    val showDeleteDialog = remember { mutableStateOf(false) }
    val df = remember { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()) }

    // Each event is consumed before navigating, so it does not trigger again when this effect
    // relaunches.
    LaunchedEffect(event) {
        when (val e = event) {
            is LingxiRepoDetailEvent.ForkSuccess -> {
                viewModel.consumeEvent()
                // After a fork, the screen opens the new repository by the owner and name carried
                // in the event.
                navController.navigate("lingxi_repo/${e.owner}/${e.name}")
            }
            LingxiRepoDetailEvent.Deleted -> { viewModel.consumeEvent(); navController.popBackStack() }
            null -> {}
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(name, fontWeight = FontWeight.Bold) },
                navigationIcon = { BackNavigationButton(navController) },
                actions = {
                    IconButton(onClick = { navController.navigate("lingxi_commits/$owner/$name") }) {
                        Icon(Icons.Default.History, "提交历史")
                    }
                    IconButton(onClick = { navController.navigate("lingxi_prs/$owner/$name") }) {
                        Icon(Icons.Default.Merge, "合并请求")
                    }
                    IconButton(onClick = { viewModel.fork(owner, name) }) { Icon(Icons.Default.ContentCopy, "Fork") }
                    repo.value?.let { r ->
                        IconButton(onClick = { viewModel.toggleVisibility(owner, name, r.isPublic) }) {
                            Icon(if (r.isPublic) Icons.Default.Lock else Icons.Default.Public, if (r.isPublic) "设为私有" else "设为公开")
                        }
                    }
                    IconButton(onClick = { showDeleteDialog.value = true }) { Icon(Icons.Default.Delete, "删除仓库") }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item { RepoLabel(owner, name) }
            // The spinner shows only until the first repo arrives; later reloads keep the existing
            // content on screen.
            if (loading && repo.value == null) item { CircularProgressIndicator() }
            error?.let {
                item { ErrorItem(it) }
                // The error is cleared before reloading, so the retry row disappears while the new
                // load runs.
                item { TextButton(onClick = { viewModel.clearError(); viewModel.load(owner, name) }) { Text("重试") } }
            }
            item { RepoHeaderItem(repo, df) }
            item { RepoStatsRow(snapshot) }
            // groupBy keeps categories in the order they first appear. Blank categories are
            // gathered under one default heading, and a null snapshot produces no groups.
            snapshot.value?.wikiEntries.orEmpty().groupBy { it.category.ifBlank { "未分类" } }.forEach { (category, entries) ->
                item { RepoCategoryRow(category, entries) }
                // Rows are created by index into each group's list, one item per entry.
                items(entries.size) { index -> SnapshotEntryItemContent(entries, navController, index) }
            }
        }
    }

    // The dialog sits outside the Scaffold, so it overlays the whole screen while the flag is
    // true.
    if (showDeleteDialog.value) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog.value = false },
            confirmButton = { DeleteRepoButton(viewModel, owner, name, showDeleteDialog) },
            dismissButton = { DismissDeleteDialogButton(showDeleteDialog) },
            title = { Text("删除仓库") },
            text = { DeleteConfirmText(owner, name) },
            shape = RoundedCornerShape(16.dp),
        )
    }
}

@Composable
internal fun RepoCardContent(r: RepoResponse, df: SimpleDateFormat) {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(r.description.ifBlank { "暂无描述" }, fontSize = 14.sp)
        Text(
            listOfNotNull(
                if (r.isPublic) "公开" else "私有",
                "v${r.headVersion ?: 0}",
                "仓库 ID ${r.id}",
                r.forkedFromId?.let { "Fork 自 #$it" },
            ).joinToString(" · "),
            fontSize = 12.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // updatedAt is passed to Date(Long), so it is treated as epoch milliseconds.
        Text("更新于 ${df.format(Date(r.updatedAt))}", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

@Composable
internal fun SnapshotStatCard(icon: ImageVector, label: String, count: Int, modifier: Modifier) {
    Card(
        modifier,
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.06f)),
    ) {
        Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Icon(icon, null, Modifier.size(18.dp), tint = MaterialTheme.colorScheme.primary)
            Text("$label $count", fontSize = 13.sp, fontWeight = FontWeight.Medium)
        }
    }
}

@Composable
internal fun SnapshotEntryRow(entry: WikiEntryDto, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f),
    ) {
        Column(Modifier.padding(12.dp)) {
            Text(entry.title, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            // The summary line appears only when it is not blank and is cut to two lines.
            if (entry.summary.isNotBlank()) {
                Text(entry.summary, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 2)
            }
        }
    }
}

/** 词条编码为 JSON，作为一个路径段放进路由。 */
internal fun WikiEntryDto.toNavJson(): String = Uri.encode(Json.encodeToString(WikiEntryDto.serializer(), this))

/** 词条预览（只读） */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LingxiEntryPreviewScreen(json: String, navController: NavController) {
    // Decoding happens once for each json value. Malformed or mismatched JSON makes
    // decodeFromString throw.
    val entry = remember(json) { Json.decodeFromString(WikiEntryDto.serializer(), json) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(entry.title, fontWeight = FontWeight.Bold) },
                navigationIcon = { BackNavigationButton(navController) },
            )
        },
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(entry.category, color = MaterialTheme.colorScheme.primary, fontSize = 13.sp)
            // Summary and info lines are left out when blank. Category and content always render,
            // even if they are empty.
            if (entry.summary.isNotBlank()) Text(entry.summary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            if (entry.infoItems.isNotBlank()) Text(entry.infoItems, fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(entry.content, fontSize = 14.sp)
        }
    }
}
