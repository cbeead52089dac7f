/*
 * Renders the top bar of the mail compose screen, with a back button, a title and a send button.
 * The caller owns the recipient, subject, body, attachment and error holders as MutableState. This
 * row reads them, and on a failed check it writes only localError. Sending runs the
 * validateRecipients checks and then passes comma-split address lists to viewModel.sendEmail.
 * While isLoading is true, the send button is disabled and shows a spinner instead of the icon.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.io.File

@Composable
internal fun ComposeRowContent(
    hasContent: Boolean,
    onBack: () -> Unit,
    draftId: Long?,
    mode: String,
    showDraftDialog: MutableState<Boolean>,
    viewModel: MailViewModel,
    toRecipients: MutableState<String>,
    ccRecipients: MutableState<String>,
    bccRecipients: MutableState<String>,
    localError: MutableState<String?>,
    subject: MutableState<String>,
    body: MutableState<String>,
    attachments: MutableState<List<File>>,
    isLoading: Boolean
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The back choice is handed to requestBack together with the unsaved-content flag and the
        // draft dialog state.
        IconButton(onClick = { requestBack(hasContent, onBack, showDraftDialog) }) {
            Icon(imageVector = Icons.Outlined.ArrowBack, contentDescription = "返回")
        }

        // A non-null draftId takes precedence over mode, so a reply that was saved as a draft
        // still gets the draft title. The mode string must match "reply" or "forward" exactly, and
        // any other value gives the new-mail title.
        Text(
            text = when {
                draftId != null -> "编辑草稿"
                mode == "reply" -> "回复邮件"
                mode == "forward" -> "转发邮件"
                else -> "新邮件"
            },
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.weight(1f)
        )

        // All three fields are validated before branching, but errors are reported in a fixed
        // order: blank To, blank subject, then To, Cc and Bcc format errors. Only the first
        // failure is written to localError.
        IconButton(
            onClick = {
                // Validate recipient formats before sending
                val toError = validateRecipients(toRecipients.value, "收件人")
                val ccError = validateRecipients(ccRecipients.value, "抄送")
                val bccError = validateRecipients(bccRecipients.value, "密送")
                if (toRecipients.value.isBlank()) {
                    localError.value = "请填写至少一个收件人"
                } else if (subject.value.isBlank()) {
                    localError.value = "请填写邮件主题"
                } else if (toError != null) {
                    localError.value = toError
                } else if (ccError != null) {
                    localError.value = ccError
                } else if (bccError != null) {
                    localError.value = bccError
                } else {
                    val to = toRecipients.value.split(",").map { it.trim() }.filter { it.isNotEmpty() }
                    val cc = ccRecipients.value.split(",").map { it.trim() }.filter { it.isNotEmpty() }
                    val bcc = bccRecipients.value.split(",").map { it.trim() }.filter { it.isNotEmpty() }
                    viewModel.sendEmail(
                        to = to, cc = cc, bcc = bcc,
                        subject = subject.value, body = body.value, attachments = attachments.value
                    )
                }
            },
            enabled = toRecipients.value.isNotBlank() && subject.value.isNotBlank() && !isLoading
        ) {
            // The enabled flag turns off when isLoading is true, which stops repeat sends while
            // the spinner is showing.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    strokeWidth = 2.dp,
                    color = MaterialTheme.colorScheme.primary
                )
            } else {
                Icon(
                    imageVector = Icons.Outlined.Send,
                    contentDescription = "发送",
                    modifier = Modifier.size(22.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
            }
        }
    }
}
