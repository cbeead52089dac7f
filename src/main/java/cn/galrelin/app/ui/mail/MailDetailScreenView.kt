/*
 * Shows a single mail. It loads the entity once by id, then follows the folder's list flow so star
 * and read changes appear, and falls back to the loaded copy when that row is missing.
 * MailDetailBody draws the header, meta card, body and attachments with the helpers defined here.
 * A shared pendingDelete state links the header's delete button to the confirm dialog here, which
 * picks the delete action by folder and then calls onBack. Reply and forward buttons appear only
 * for mails that are not drafts.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import cn.galrelin.app.data.local.entity.EmailEntity
import jakarta.mail.internet.MimeUtility
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * 邮件详情：打开即标记已读；星标、删除（草稿与垃圾箱中的邮件永久删除，其余移入垃圾箱）、回复与转发。
 * onCompose(mode, id) opens the compose screen in "reply" or "forward" mode.
 */
@Composable
fun MailDetailScreen(
    emailId: Long,
    onBack: () -> Unit,
    onEditDraft: (Long) -> Unit,
    onCompose: (String, Long) -> Unit,
    viewModel: MailViewModel = hiltViewModel(),
) {
    // Keyed on emailId, so a new id reloads. Until loadDraft returns, the value is null and the
    // body shows its spinner.
    val loaded = produceState<EmailEntity?>(null, emailId) { value = viewModel.loadDraft(emailId) }
    // The folder's rows are observed so star and read changes show; a deleted row keeps the last copy.
    val live = remember(loaded.value?.folder) {
        // Keyed on the folder only, so the flow is rebuilt when the folder becomes known or
        // changes, not on every recomposition. firstOrNull yields null once the id is absent from
        // the list.
        loaded.value?.let { e -> viewModel.getEmailsForFolder(e.folder).map { list -> list.firstOrNull { it.id == emailId } } }
            ?: flowOf(null)
    }.collectAsState(null)
    // Prefers the live row. When the live value is null, because there is no match yet or the row
    // has left the folder, the initially loaded entity is shown.
    val entity = live.value ?: loaded.value
    // The header's delete button inside MailDetailBody sets this to true, which opens the confirm
    // dialog below.
    val pendingDelete = remember { mutableStateOf(false) }

    // Runs once per loaded id and reads the loaded snapshot, so a null entity or an already-read
    // mail makes no call.
    LaunchedEffect(loaded.value?.id) {
        if (loaded.value?.isRead == false) viewModel.markAsRead(emailId)
    }

    Scaffold(
        bottomBar = {
            if (entity != null && !entity.isDraft) {
                // Hidden while loading and for drafts, which get the edit button in the header
                // instead.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Both buttons have weight 1f, so they split the row width equally after the
                    // 12dp gap. The mode string tells onCompose which flow to open.
                    OutlinedButton(onClick = { onCompose("reply", entity.id) }, modifier = Modifier.weight(1f),
                        content = MailDetailLambdas.replyContent)
                    OutlinedButton(onClick = { onCompose("forward", entity.id) }, modifier = Modifier.weight(1f),
                        content = MailDetailLambdas.forwardContent)
                }
            }
        },
    ) { padding ->
        MailDetailBody(entity, padding, onBack, onEditDraft, viewModel, pendingDelete)
    }

    // Needs both the flag and a non-null entity, because the dialog text and the delete call both
    // read entity.
    if (pendingDelete.value && entity != null) {
        // The folder match is exact: "Drafts" calls deleteDraft, "Trash" calls deleteEmail, and
        // any other folder goes through moveToTrash. The flag is cleared before onBack leaves the
        // screen.
        AlertDialog(
            onDismissRequest = { pendingDelete.value = false },
            title = MailDetailLambdas.deleteTitle,
            text = { Text("确定要删除「${entity.subject.ifEmpty { "(无主题)" }}」吗？") },
            confirmButton = {
                TextButton(onClick = {
                    when (entity.folder) {
                        "Drafts" -> viewModel.deleteDraft(entity.id)
                        "Trash" -> viewModel.deleteEmail(entity.id)
                        else -> viewModel.moveToTrash(entity.id)
                    }
                    pendingDelete.value = false
                    onBack()
                }, content = MailDetailLambdas.deleteLabel)
            },
            dismissButton = {
                TextButton(onClick = { pendingDelete.value = false }, content = MailDetailLambdas.cancelLabel)
            },
        )
    }
}

/**
 * Drawn in the theme's error colour and reached through MailDetailLambdas.deleteLabel.
 */
@Composable
internal fun RowScope.MailDetailDeleteLabel() {
    Text("删除", color = MaterialTheme.colorScheme.error)
}

@Composable
internal fun RowScope.MailDetailCancelLabel() {
    Text("取消")
}

/** Back, then edit (drafts only), star and delete. */
@Composable
internal fun MailDetailHeader(
    entity: EmailEntity,
    onBack: () -> Unit,
    onStar: () -> Unit,
    onDelete: () -> Unit,
    onEditDraft: (() -> Unit)?,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no description, so the spoken label is set on the button's semantics.
        IconButton(onClick = onBack, modifier = Modifier.semantics { contentDescription = "返回" }) {
            MailDetailBackIcon()
        }
        // The weighted spacer takes all free width and pushes the edit, star and delete buttons to
        // the row's end.
        Spacer(modifier = Modifier.weight(1f))
        // MailDetailBody passes a non-null callback only for drafts, so other mails show no edit
        // button.
        if (onEditDraft != null) {
            IconButton(onClick = onEditDraft, modifier = Modifier.semantics { contentDescription = "编辑" }) {
                MailDetailEditIcon()
            }
        }
        IconButton(onClick = onStar) { EmailListItemStarIcon(entity) }
        IconButton(onClick = onDelete, modifier = Modifier.semantics { contentDescription = "删除" }) {
            MailDetailDeleteIcon()
        }
    }
}

/** 发件人、收件人、抄送、时间 */
@Composable
internal fun MailDetailMetaCard(entity: EmailEntity) {
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLow,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            // Blank values are filtered out, so a mail without cc or bcc shows no empty rows. The
            // time uses receivedDate when it is above 0 and otherwise sentDate; for example,
            // receivedDate 0 falls back to sentDate.
            listOf(
                "发件人" to entity.from,
                "收件人" to entity.to,
                "抄送" to entity.cc,
                "密送" to entity.bcc,
                "时间" to formatMailDate(entity.receivedDate.takeIf { it > 0 } ?: entity.sentDate),
            ).filter { it.second.isNotBlank() }.forEach { (label, value) ->
                Row(modifier = Modifier.padding(vertical = 2.dp)) {
                    Text(
                        "$label：",
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    Text(value, style = MaterialTheme.typography.labelMedium)
                }
            }
        }
    }
}

/** The plain text body; an HTML-only mail shows its text with the tags stripped. */
internal fun formatDisplayBody(entity: EmailEntity): String =
    entity.body.ifBlank {
        // Runs only when the plain body is blank, and the order matters. Script and style blocks
        // are removed with their contents first. Then br, </p> and </div> become newlines before
        // every other tag is stripped. &amp; is decoded last, so "&amp;lt;" stays "&lt;". For
        // example, "<p>A&amp;B</p><br>" becomes A&B followed by two newlines, which trim reduces
        // to A&B.
        entity.htmlBody
            .replace(Regex("(?is)<(script|style)[^>]*>.*?</\\1>"), "")
            .replace(Regex("(?i)<br\\s*/?>|</p>|</div>"), "\n")
            .replace(Regex("<[^>]+>"), "")
            .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")
            .trim()
    }

/** Names still in MIME encoded-word form ("=?UTF-8?B?...?=") are decoded; a bad one stays as it is. */
internal fun decodeAttachmentName(name: String): String =
    try { MimeUtility.decodeText(name) } catch (e: Exception) { name }

/** A name that decodes to nothing has nothing to show. */
internal fun isDisplayableAttachment(name: String): Boolean = name.isNotBlank()

@Composable
internal fun attachmentItem(name: String) {
    // One display-only row per attachment name, with no click action. spacedBy puts 8dp between
    // the icon and the name.
    Row(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Icon(Icons.Outlined.AttachFile, contentDescription = null, modifier = Modifier.size(18.dp))
        Text(name, style = MaterialTheme.typography.bodyMedium)
    }
}
