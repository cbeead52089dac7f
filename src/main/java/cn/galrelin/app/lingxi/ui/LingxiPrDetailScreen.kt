/*
 * Shows one pull request's detail screen. It asks the view model to load the request by id and
 * passes the loading, detail and error state to LingxiPrDetailContent. Merge and close each open a
 * confirmation dialog held in a local flag, and only the dialog's confirm button calls
 * viewModel.merge or viewModel.close. The view model reports the result as a one-shot event, which
 * the screen shows as a snackbar and then clears through consumeEvent.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import java.text.SimpleDateFormat
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LingxiPrDetailScreen(
    prId: Long,
    navController: NavController,
    viewModel: LingxiPrDetailViewModel = hiltViewModel(),
) {
    // Keyed on prId, so the load runs on first composition and again only when prId changes, not
    // on every recomposition.
    LaunchedEffect(prId) { viewModel.load(prId) }

    // collectAsStateWithLifecycle collects only while the lifecycle is at least started, so each
    // value keeps its last emission while the screen is in the background.
    val detail by viewModel.detail.collectAsStateWithLifecycle()
    val loading by viewModel.loading.collectAsStateWithLifecycle()
    val error by viewModel.error.collectAsStateWithLifecycle()
    // The event stays set in the view model until consumeEvent clears it, which lets the effect
    // below react to it as state.
    val event by viewModel.event.collectAsStateWithLifecycle()

    val snackbarHostState = remember { SnackbarHostState() }
    var showMergeConfirm by remember { mutableStateOf(false) }
    var showCloseConfirm by remember { mutableStateOf(false) }

    // Keyed on event, so the effect restarts whenever the event changes; a null or unknown event
    // falls into the empty branch.
    LaunchedEffect(event) {
        when (event) {
            is LingxiPrDetailEvent.Merged -> {
                // showSnackbar suspends until the snackbar is dismissed or times out, so
                // consumeEvent runs only after the message has been shown.
                snackbarHostState.showSnackbar("PR 已合并")
                // Clearing the event changes the key, which restarts the effect on the empty
                // branch, so the same result is not shown twice.
                viewModel.consumeEvent()
            }
            is LingxiPrDetailEvent.Closed -> {
                snackbarHostState.showSnackbar("PR 已关闭")
                viewModel.consumeEvent()
            }
            else -> {}
        }
    }

    // Remembered so one formatter serves every recomposition; it keeps the locale that was current
    // at first composition.
    val dateFmt = remember { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        "PR #$prId",
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.SansSerif,
                    )
                },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = "返回")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent,
                ),
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        LingxiPrDetailContent(
            loading = loading,
            detail = detail,
            error = error,
            vm = viewModel,
            prId = prId,
            dateFmt = dateFmt,
            onMergeClick = { showMergeConfirm = true },
            onCloseClick = { showCloseConfirm = true },
            padding = padding,
        )
    }

    // 合并确认
    if (showMergeConfirm) {
        // Dismissing outside the dialog or pressing cancel only clears the flag, so merge is
        // called only from the confirm button.
        AlertDialog(
            onDismissRequest = { showMergeConfirm = false },
            confirmButton = {
                Button(
                    onClick = { viewModel.merge(prId); showMergeConfirm = false },
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF6A1B9A),
                        contentColor = Color.White,
                    ),
                ) { Text("合并") }
            },
            dismissButton = {
                TextButton(onClick = { showMergeConfirm = false }) { Text("取消") }
            },
            title = { Text("确认合并？") },
            text = { Text("合并后将把源分支代码并入目标分支，此操作不可撤销。") },
            shape = RoundedCornerShape(16.dp),
        )
    }

    // 关闭确认
    if (showCloseConfirm) {
        // Works like the merge dialog, but with a plain text confirm button; its result arrives as
        // the Closed event.
        AlertDialog(
            onDismissRequest = { showCloseConfirm = false },
            confirmButton = {
                TextButton(onClick = { viewModel.close(prId); showCloseConfirm = false }) {
                    Text("确定关闭")
                }
            },
            dismissButton = {
                TextButton(onClick = { showCloseConfirm = false }) { Text("取消") }
            },
            title = { Text("确认关闭？") },
            text = { Text("关闭后 PR 将不再出现在待处理列表中。") },
            shape = RoundedCornerShape(16.dp),
        )
    }
}
