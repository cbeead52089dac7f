/*
 * Builds the body of a Scaffold for one mail folder: MailListScreenContent returns a lambda that
 * takes the Scaffold padding and stacks a translucent top bar, an optional sync error line and a
 * pull-to-refresh box holding the email list. Loading, refreshing, error and email list arrive as
 * State holders and are read where they are drawn, so each part follows its own state.
 * buildEmailList fills the LazyColumn and sends row clicks to the draft editor or the reader
 * depending on the folder. It hands deletes to the caller by setting pendingDeleteEmail.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cn.galrelin.app.data.local.entity.EmailEntity

/**
 * MailListScreen 的 Scaffold 内容（Scaffold lambda + buildEmailList）。
 *
 * - Scaffold 内容容器：Column + TopBar + LazyColumn + Refresh
 * - buildEmailList LazyListScope 扩展：空状态 / items 循环 + 列表尾部
 */

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun MailListScreenContent(
    folderTitle: String,
    isLoading: State<Boolean>,
    isRefreshing: MutableState<Boolean>,
    pullRefreshState: PullRefreshState,
    listState: LazyListState,
    emails: State<List<EmailEntity>>,
    folder: String,
    onBack: () -> Unit,
    onEditDraft: (Long) -> Unit,
    onOpenEmail: (Long) -> Unit,
    viewModel: MailViewModel,
    pendingDeleteEmail: MutableState<EmailEntity?>
): @Composable (PaddingValues) -> Unit = { padding: PaddingValues ->
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .background(MaterialTheme.colorScheme.background)
    ) {
        // The bar sits on the surface colour at 85% opacity, and zero tonal elevation keeps
        // Material 3 from adding an elevation tint.
        Surface(
            color = MaterialTheme.colorScheme.surface.copy(alpha = 0.85f),
            tonalElevation = 0.dp,
        ) {
            // Loading and refreshing are passed as State holders rather than values, so the bar
            // reads them itself.
            MailListTopBar(
                onBack = onBack,
                folderTitle = folderTitle,
                loading = isLoading,
                refreshing = isRefreshing
            )
        }
        // A failed sync (MailViewModel.syncEmails) shows its error above the list, in place of the empty state.
        val error = viewModel.error.collectAsState()
        // A null error draws nothing here, and the list takes the remaining height.
        error.value?.let {
            Text(
                it,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            )
        }

        // The pullRefresh modifier feeds drag gestures over the whole list area into
        // pullRefreshState, which the caller created along with its refresh action.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pullRefresh(pullRefreshState)
        ) {
            // listState is owned by the caller, so the scroll position lives outside this lambda.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(horizontal = 0.dp, vertical = 4.dp),
            ) {
                // The same error State read above is passed in, so the empty-state item is hidden
                // exactly when the error text is shown.
                buildEmailList(
                    emails = emails,
                    folder = folder,
                    isLoading = isLoading,
                    isRefreshing = isRefreshing,
                    error = error,
                    onEditDraft = onEditDraft,
                    onOpenEmail = onOpenEmail,
                    viewModel = viewModel,
                    pendingDeleteEmail = pendingDeleteEmail
                )
            }

            // Drawn after the LazyColumn inside the Box, so the spinner overlays the top of the
            // list and stays visible while isRefreshing is true.
            PullRefreshIndicator(
                refreshing = isRefreshing.value,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
            )
        }
    }
}

// ===== LazyListScope 邮件列表 =====

@OptIn(ExperimentalMaterialApi::class)
private fun LazyListScope.buildEmailList(
    emails: State<List<EmailEntity>>,
    folder: String,
    isLoading: State<Boolean>,
    isRefreshing: MutableState<Boolean>,
    error: State<String?>,
    onEditDraft: (Long) -> Unit,
    onOpenEmail: (Long) -> Unit,
    viewModel: MailViewModel,
    pendingDeleteEmail: MutableState<EmailEntity?>
): LazyListScope = this.apply {
    // An empty list renders a single empty-state item instead of rows (none under a sync error); the footer below is still
    // appended in both cases.
    if (emails.value.isEmpty()) {
        // For example, with no emails and error "timeout", the list holds only the footer, and the
        // message appears above it.
        if (error.value == null) item {
            EmptyMailStateItem(
                folder = folder,
                loading = isLoading,
                refreshing = isRefreshing
            )
        }
    } else {
        // Rows are keyed by email id so positions and remembered state follow the email across
        // list updates; LazyColumn does not accept two rows with the same id.
        items(emails.value, key = { it.id }) { email ->
            val onEmailClick = remember(folder, onEditDraft, email, onOpenEmail) {
                {
                    // Only the drafts folder, matched by its string value, opens the editor; every
                    // other folder opens the email for reading.
                    if (folder == cn.galrelin.app.domain.model.EmailFolder.DRAFTS.value) {
                        onEditDraft(email.id)
                    } else {
                        onOpenEmail(email.id)
                    }
                }
            }
            // A delete only records the email in pendingDeleteEmail; what happens next is decided
            // by whoever owns that state.
            val onDeleteClick = remember(email) {
                { pendingDeleteEmail.value = email }
            }
            // Whatever read-state change the row reports, this handler always calls markAsRead
            // with read = true, so a row never marks an email unread.
            EmailListItem(
                email = email,
                onClick = onEmailClick,
                onReadStateChanged = { viewModel.markAsRead(email.id, read = true) },
                onDelete = onDeleteClick
            )
        }
    }

    // 列表尾部
    item {
        MailListFooter()
    }
}
