/*
 * Renders a mail folder as a pull-to-refresh list with a delete confirmation dialog, and provides
 * helpers for rows, the empty state, the footer and dates. mailViewModel lets the mail screens
 * share one view model scoped to the home back-stack entry. MailListScreen maps the route key to
 * an EmailFolder, starts a sync on entry, collects the folder's emails and the loading flag, and
 * hands these states to MailListScreenContent. The content and the dialog are linked through
 * pendingDeleteEmail: the dialog shows while it is non-null, and cancel, outside taps and the two
 * direct delete buttons set it back to null.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import cn.galrelin.app.data.local.entity.EmailEntity
import cn.galrelin.app.domain.model.EmailFolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The mail screens share the ViewModel of the home entry (MailScreen's), so they use its account and
 * IMAP connection; the detail pane has no home entry and builds its own.
 */
@Composable
internal fun mailViewModel(navController: NavHostController, entry: NavBackStackEntry): MailViewModel {
    // remember(entry) does the back-stack lookup once per entry. getBackStackEntry throws
    // IllegalArgumentException when no "home" route is on the stack; in that case the view model
    // is scoped to the caller's own entry and is not shared.
    val owner = remember(entry) {
        try { navController.getBackStackEntry("home") } catch (e: IllegalArgumentException) { entry }
    }
    return hiltViewModel(owner)
}

/** 邮件夹列表：folder 为路由键（inbox / sent / drafts / spam / trash / starred / unread / sending） */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MailListScreen(
    folder: String,
    onBack: () -> Unit,
    onOpenEmail: (Long) -> Unit,
    onEditDraft: (Long) -> Unit,
    viewModel: MailViewModel = hiltViewModel(),
) {
    // fromValue gives null for a key it does not know. A known folder whose folderName is null
    // gets no syncFolder, so neither the entry sync nor the pull refresh runs for it.
    val emailFolder = EmailFolder.fromValue(folder)
    // The stored name the rows of this folder are synced under; unknown keys are taken as is.
    val syncFolder = emailFolder?.folderName ?: if (emailFolder == null) folder else null
    // remember(folder) keeps one flow per folder key, so recomposition does not request a new one.
    // The list is empty until the flow first emits.
    val emails = remember(folder) { viewModel.getEmailsForFolder(folder) }.collectAsState(emptyList())
    val isLoading = viewModel.isLoading.collectAsState()
    // This flag only drives the pull indicator. A pull sets it, and it is cleared when the view
    // model's isLoading turns false.
    val isRefreshing = remember { mutableStateOf(false) }
    val pendingDeleteEmail = remember { mutableStateOf<EmailEntity?>(null) }
    val refresh = { if (syncFolder != null) { isRefreshing.value = true; viewModel.syncEmails(syncFolder) } }
    val pullRefreshState = rememberPullRefreshState(isRefreshing.value, refresh)

    // Keyed on folder, so the sync runs once on entry and again only when the route key changes,
    // not on recomposition.
    LaunchedEffect(folder) { if (syncFolder != null) viewModel.syncEmails(syncFolder) }
    // Runs on every change of isLoading, including the first composition. The indicator clears
    // when loading ends, whatever started the loading.
    LaunchedEffect(isLoading.value) { if (!isLoading.value) isRefreshing.value = false }

    Scaffold(
        content = MailListScreenContent(
            folderTitle = emailFolder?.title ?: folder,
            isLoading = isLoading,
            isRefreshing = isRefreshing,
            pullRefreshState = pullRefreshState,
            listState = rememberLazyListState(),
            emails = emails,
            folder = folder,
            onBack = onBack,
            onEditDraft = onEditDraft,
            onOpenEmail = onOpenEmail,
            viewModel = viewModel,
            pendingDeleteEmail = pendingDeleteEmail,
        )
    )

    // Reading the state once into a local gives a non-null value that the dialog lambdas can use
    // after the check.
    val pending = pendingDeleteEmail.value
    if (pending != null) {
        // Clearing pendingDeleteEmail removes the dialog on the next recomposition. The remaining
        // case hands the same state to MailListDeleteButton.
        AlertDialog(
            onDismissRequest = { pendingDeleteEmail.value = null },
            title = { Text("删除邮件") },
            text = { Text("确定要删除「${pending.subject.ifEmpty { "(无主题)" }}」吗？") },
            confirmButton = {
                // Drafts and mails already in the trash are deleted for good; others go to the trash.
                when (folder) {
                    // folder is the route key, so it is matched against each EmailFolder's value
                    // rather than its folderName.
                    EmailFolder.DRAFTS.value -> TextButton(onClick = {
                        viewModel.deleteDraft(pending.id); pendingDeleteEmail.value = null
                    }) { Text("删除") }
                    EmailFolder.TRASH.value -> TextButton(onClick = {
                        viewModel.deleteEmail(pending.id); pendingDeleteEmail.value = null
                    }) { Text("永久删除") }
                    else -> MailListDeleteButton(viewModel, pending, pendingDeleteEmail)
                }
            },
            dismissButton = { TextButton(onClick = { pendingDeleteEmail.value = null }) { CancelButtonLabel() } },
        )
    }
}

/** 单封邮件行：未读加粗；长按弹出删除菜单 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun EmailListItem(
    email: EmailEntity,
    onClick: () -> Unit,
    onReadStateChanged: () -> Unit,
    onDelete: () -> Unit,
) {
    // Each row holds its own menu flag, so a long press opens only that row's menu.
    val showMenu = remember { mutableStateOf(false) }
    Box {
        // onReadStateChanged fires before onClick and only for an unread mail, so opening a read
        // mail does not call it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable(
                    onClick = {
                        if (!email.isRead) onReadStateChanged()
                        onClick()
                    },
                    onLongClick = { showMenu.value = true },
                )
                .padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Column(modifier = Modifier.weight(1f)) {
                // The sender falls back to the recipient when from is empty, so a row shows a name
                // if either field is set.
                Text(
                    text = email.from.ifEmpty { email.to },
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = if (email.isRead) FontWeight.Normal else FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = email.subject.ifEmpty { "(无主题)" },
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = if (email.isRead) FontWeight.Normal else FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The preview is the body's first line that has non-whitespace text. An empty or
                // all-blank body gives an empty line.
                Text(
                    text = email.body.lineSequence().firstOrNull { it.isNotBlank() }.orEmpty(),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Column {
                // receivedDate is used when positive, otherwise sentDate. If both are zero or
                // less, formatMailDate returns an empty string.
                Text(
                    text = formatMailDate(email.receivedDate.takeIf { it > 0 } ?: email.sentDate),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                EmailListItemStarIcon(email)
            }
        }
        // The menu sits in the same Box as the row, so it is anchored to that row. Dismissing it
        // only clears the flag.
        DropdownMenu(expanded = showMenu.value, onDismissRequest = { showMenu.value = false }) {
            EmailListItemDeleteMenu(showMenu, onDelete)
        }
    }
}

/** Empty list: a spinner text while busy, else the folder's empty message. */
@Composable
internal fun EmptyMailState(folder: String, busy: Boolean) {
    // While busy, the folder name is not shown. Otherwise an unknown key is printed as is before
    // the empty text.
    Text(
        text = if (busy) "正在同步…" else "${EmailFolder.fromValue(folder)?.title ?: folder}暂无邮件",
        style = MaterialTheme.typography.bodyMedium,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier.fillMaxWidth().padding(vertical = 48.dp, horizontal = 16.dp),
    )
}

/**
 * Draws nothing. Its 24dp top and bottom padding leave 48dp of blank space at the end of the list.
 */
@Composable
internal fun MailListFooter() {
    Box(modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp))
}

/**
 * A new SimpleDateFormat is created on each call, in the default locale and time zone, and gives a
 * 24-hour year-month-day hour:minute text. Zero or negative millis give an empty string.
 */
internal fun formatMailDate(millis: Long): String =
    if (millis <= 0) "" else SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(millis))
