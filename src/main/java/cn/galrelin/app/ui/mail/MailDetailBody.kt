/*
 * Renders the scrollable detail view of one email inside the Scaffold padding, or a centered
 * spinner while the entity is still null. Once loaded, a header wires back, star, delete and, for
 * drafts only, edit actions. Below it come the subject, a meta card, the body text and an
 * attachment list in a padded column. Starring goes straight to the view model, while delete only
 * raises the shared pendingDelete confirmation flag instead of deleting anything.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import cn.galrelin.app.data.local.entity.EmailEntity

/**
 * 主体内容区。
 *
 * @param entity      邮件实体；null 表示数据仍在加载
 * @param padding     来自 Scaffold 的 innerPadding
 * @param onBack      返回回调
 * @param onEditDraft 草稿编辑跳转回调（仅草稿有效）
 * @param viewModel   邮件 ViewModel（用于星标）
 * @param pendingDelete  二次确认弹窗状态
 */
@Composable
internal fun MailDetailBody(
    entity: EmailEntity?,
    padding: PaddingValues,
    onBack: () -> Unit,
    onEditDraft: (Long) -> Unit,
    viewModel: MailViewModel,
    pendingDelete: MutableState<Boolean>,
) {
    // A null entity means loading. Returning early keeps every later read of entity fields off a
    // null value.
    if (entity == null) {
        // 数据加载中
        Box(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(modifier = Modifier.size(28.dp))
        }
        // After this return, entity is smart-cast to non-null for the rest of the function.
        return
    }

    // Everything below scrolls as one column, so long bodies and many attachments extend the
    // scroll height instead of being clipped.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .verticalScroll(rememberScrollState()),
    ) {
        // ── Header ────────────────────────────────────────────────────────────
        MailDetailHeader(
            entity = entity,
            onBack = onBack,
            onStar = { viewModel.toggleStar(entity.id, entity.isStarred) },
            onDelete = remember { { pendingDelete.value = true } },
            onEditDraft = if (entity.isDraft) remember(onEditDraft, entity) { { onEditDraft(entity.id) } } else null,
        )

        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
            // ── 主题 ──────────────────────────────────────────────────────────
            Text(
                text = entity.subject.ifEmpty { "(无主题)" },
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(vertical = 12.dp),
            )
            MailDetailMetaCard(entity = entity)
            Spacer(modifier = Modifier.height(16.dp))

            // The check uses isBlank, so a whitespace-only body such as "  \n" shows the
            // placeholder instead of empty space.
            val bodyText = formatDisplayBody(entity)
            if (bodyText.isBlank()) {
                Text(
                    text = "(此邮件无正文内容)",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f),
                    modifier = Modifier.padding(vertical = 24.dp),
                )
            } else {
                Text(
                    text = bodyText,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(vertical = 8.dp),
                )
            }

            // ── 附件 ──────────────────────────────────────────────────────────
            val attachList = remember(entity.attachmentPaths) {
                // Example: " a.pdf, ,b.png" splits into " a.pdf", " " and "b.png". Trimming and
                // dropping empties leaves "a.pdf" and "b.png", which are then decoded and filtered
                // for display. An all-comma string yields an empty list. The remember key means
                // parsing reruns only when attachmentPaths changes.
                entity.attachmentPaths
                    .split(",")
                    .map { it.trim() }
                    .filter { it.isNotEmpty() }
                    .map { decodeAttachmentName(it) }
                    .filter { isDisplayableAttachment(it) }
            }
            // Both the flag and a non-empty parsed list are required. A mail flagged with
            // attachments whose names are all filtered out shows no attachment section at all.
            if (entity.hasAttachment && attachList.isNotEmpty()) {
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = "附件",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Spacer(modifier = Modifier.height(6.dp))
                // Each name gets its own rounded surface, with 2dp vertical padding separating
                // neighbouring entries.
                attachList.forEach { name ->
                    Surface(
                        shape = RoundedCornerShape(8.dp),
                        color = MaterialTheme.colorScheme.surfaceContainerLow,
                        modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
                    ) {
                        attachmentItem(name)
                    }
                }
            }

            // Trailing space after the last body or attachment element keeps it from ending flush
            // with the bottom edge of the scroll area.
            Spacer(modifier = Modifier.height(48.dp))
        }
    }
}
