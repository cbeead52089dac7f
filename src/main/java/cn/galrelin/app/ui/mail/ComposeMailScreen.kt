/*
 * Lets the user write a mail in new, reply or forward mode, or edit a saved draft. Fields and
 * attachments live in remembered state owned by the screen. One keyed effect prefills that state
 * from a draft or an original mail. A second effect leaves the screen once the view model reports
 * a send. System back goes through requestBack, which opens the save-draft dialog while any text
 * field is non-blank. Recipient strings are comma-separated and are turned into lists by
 * splitRecipients before saving, and validateRecipients checks one such string for a malformed
 * address.
 */
package cn.galrelin.app.ui.mail

import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import jakarta.mail.internet.AddressException
import jakarta.mail.internet.InternetAddress
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 写邮件：mode 为 "new" / "reply" / "forward"（emailId 为原邮件）；draftId 为要编辑的草稿。
 * 有内容时返回先询问是否存为草稿。
 */
@Composable
fun ComposeMailScreen(
    mode: String,
    emailId: Long?,
    draftId: Long?,
    onBack: () -> Unit,
    viewModel: MailViewModel = hiltViewModel(),
) {
    // The context is captured here and used later inside the picker callback, both for the content
    // resolver and for the cache directory.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val toRecipients = remember { mutableStateOf("") }
    val ccRecipients = remember { mutableStateOf("") }
    val bccRecipients = remember { mutableStateOf("") }
    val subject = remember { mutableStateOf("") }
    val body = remember { mutableStateOf("") }
    // Picked attachments are copied into the app cache and kept as File objects, so the list never
    // holds content Uris.
    val attachments = remember { mutableStateOf<List<File>>(emptyList()) }
    // This screen's own error. It is cleared on every keystroke in a ComposeField, and while set
    // it is shown instead of the view model's error.
    val localError = remember { mutableStateOf<String?>(null) }
    val showDraftDialog = remember { mutableStateOf(false) }
    val isLoading = viewModel.isLoading.collectAsState()
    val error = viewModel.error.collectAsState()
    val sendSuccess = viewModel.sendSuccess.collectAsState()
    // Recomputed on each composition. Only the five text fields count, so a mail holding just
    // attachments or whitespace leaves without the draft prompt.
    val hasContent = listOf(toRecipients, ccRecipients, bccRecipients, subject, body).any { it.value.isNotBlank() }

    // Reruns whenever draftId, emailId or mode changes. A non-null draftId wins over emailId, so
    // both given means the draft is loaded and no quote is built.
    LaunchedEffect(draftId, emailId, mode) {
        viewModel.clearError()
        if (draftId != null) {
            // A null result leaves every field as it was, so the form simply stays empty.
            viewModel.loadDraft(draftId)?.let { d ->
                toRecipients.value = d.to; ccRecipients.value = d.cc; bccRecipients.value = d.bcc
                subject.value = d.subject; body.value = d.body
            }
        } else if (emailId != null) {
            viewModel.loadDraft(emailId)?.let { e ->
                val quote = "\n\n------ 原始邮件 ------\n发件人：${e.from}\n收件人：${e.to}\n主题：${e.subject}\n\n${formatDisplayBody(e)}"
                if (mode == "reply") {
                    toRecipients.value = e.from
                    // The prefix check ignores case. A subject of "RE: plan" stays unchanged,
                    // while "plan" becomes "Re: plan", so repeated replies do not stack prefixes.
                    subject.value = if (e.subject.startsWith("Re:", true)) e.subject else "Re: ${e.subject}"
                } else {
                    // Every mode other than "reply" takes this branch, including "new" when an
                    // emailId is given. The recipients are left empty.
                    subject.value = if (e.subject.startsWith("Fwd:", true)) e.subject else "Fwd: ${e.subject}"
                }
                // The quote replaces the body, and the two leading blank lines leave room for the
                // user's own text above it.
                body.value = quote
            }
        }
    }

    // A sent draft is a sent mail now, so the draft goes.
    LaunchedEffect(sendSuccess.value) {
        if (sendSuccess.value) {
            // The flag is reset through the view model before leaving.
            viewModel.clearSendSuccess()
            // Only an edited draft has an id to delete. A new mail that was sent has no draft
            // here.
            if (draftId != null) viewModel.deleteDraft(draftId)
            onBack()
        }
    }

    // OpenDocument returns a Uri, or null when the user cancels. Null does nothing.
    val pickAttachment = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri != null) scope.launch {
            val file = withContext(Dispatchers.IO) {
                // Fallback name, taken from the text after the Uri's last '/'. The display name
                // from the provider replaces it when the query returns a row with that column.
                var name = uri.lastPathSegment?.substringAfterLast('/') ?: "attachment"
                context.contentResolver.query(uri, null, null, null, null)?.use { c ->
                    val i = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (c.moveToFirst() && i >= 0) name = c.getString(i)
                }
                // Each pick gets its own timestamped folder, so two attachments with the same name
                // picked at different milliseconds do not overwrite each other.
                val dir = File(context.cacheDir, "mail_attachments/${System.currentTimeMillis()}").apply { mkdirs() }
                // File(name).name keeps only the last path element of the display name. For
                // example "docs/a.pdf" becomes "a.pdf", so the copy stays inside dir.
                File(dir, File(name).name).also { f ->
                    context.contentResolver.openInputStream(uri)?.use { input -> f.outputStream().use { input.copyTo(it) } }
                }
            }
            // Appended after the copy has finished on the IO dispatcher. When openInputStream
            // returns null, the file is still added but nothing is written to it.
            attachments.value = attachments.value + file
        }
    }

    // Every system back press on this screen goes through requestBack.
    BackHandler { requestBack(hasContent, onBack, showDraftDialog) }

    Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
        ComposeRowContent(
            hasContent = hasContent, onBack = onBack, draftId = draftId, mode = mode,
            showDraftDialog = showDraftDialog, viewModel = viewModel,
            toRecipients = toRecipients, ccRecipients = ccRecipients, bccRecipients = bccRecipients,
            localError = localError, subject = subject, body = body, attachments = attachments,
            isLoading = isLoading.value,
        )
        // The form scrolls as a whole, which keeps the 200 dp body field and the attachment list
        // reachable on short screens.
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            (localError.value ?: error.value)?.let {
                Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            }
            // Recipient fields are single-line free text. Several addresses are separated by
            // commas.
            ComposeField(toRecipients, "收件人", localError)
            ComposeField(ccRecipients, "抄送", localError)
            ComposeField(bccRecipients, "密送", localError)
            ComposeField(subject, "主题", localError)
            OutlinedTextField(
                value = body.value,
                onValueChange = { body.value = it },
                label = { Text("正文") },
                shape = RoundedCornerShape(12.dp),
                modifier = Modifier.fillMaxWidth().heightIn(min = 200.dp),
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = { pickAttachment.launch(arrayOf("*/*")) }) {
                    Icon(Icons.Outlined.AttachFile, contentDescription = null)
                    Text("添加附件")
                }
            }
            attachments.value.forEach { file ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(file.name, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
                    // Kotlin's list minus removes the first element equal to file, so the row goes
                    // even if equal files are listed twice.
                    IconButton(onClick = { attachments.value = attachments.value - file }) {
                        Icon(Icons.Outlined.Close, contentDescription = "移除附件")
                    }
                }
            }
        }
    }

    // The dialog is opened by requestBack. Both of its buttons leave the screen, while dismissing
    // it keeps the user here.
    if (showDraftDialog.value) {
        AlertDialog(
            onDismissRequest = { showDraftDialog.value = false },
            title = { Text("保存草稿") },
            text = { Text("是否将此邮件保存为草稿？") },
            confirmButton = {
                TextButton(onClick = {
                    showDraftDialog.value = false
                    scope.launch {
                        // The recipient strings are split into trimmed lists here. The attachments
                        // list is not passed to saveDraft.
                        viewModel.saveDraft(
                            splitRecipients(toRecipients.value), splitRecipients(ccRecipients.value),
                            splitRecipients(bccRecipients.value), subject.value, body.value, draftId,
                        )
                        // onBack runs on the main dispatcher only after saveDraft returns, so the
                        // screen is left once the save has completed.
                        withContext(Dispatchers.Main) { onBack() }
                    }
                }) { Text("保存") }
            },
            dismissButton = {
                TextButton(onClick = { showDraftDialog.value = false; onBack() }) { Text("不保存") }
            },
        )
    }
}

/**
 * Any edit clears localError, so a validation message goes away as soon as the user changes a
 * field.
 */
@Composable
private fun ComposeField(state: MutableState<String>, label: String, localError: MutableState<String?>) {
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it; localError.value = null },
        label = { Text(label) },
        singleLine = true,
        shape = RoundedCornerShape(12.dp),
        modifier = Modifier.fillMaxWidth(),
    )
}

private fun splitRecipients(raw: String): List<String> = raw.split(",").map { it.trim() }.filter { it.isNotEmpty() }

/** Back with unsaved content asks about the draft first. */
internal fun requestBack(hasContent: Boolean, onBack: () -> Unit, showDraftDialog: MutableState<Boolean>) {
    // With content, only the dialog opens, and leaving is up to its buttons.
    if (hasContent) showDraftDialog.value = true else onBack()
}

/** The first address of a comma-separated list that is not a plain address, as a message; null if all are. */
internal fun validateRecipients(raw: String, label: String): String? {
    // Returns null right away when no entry is flagged, including when raw is blank.
    val bad = splitRecipients(raw).firstOrNull { addr ->
        try {
            // Strict parsing followed by validate() throws AddressException for a malformed
            // address. That case is flagged through the catch branch.
            InternetAddress(addr, true).validate()
            // An entry that parses but has no '@' is still flagged, so only addresses with a
            // domain pass.
            !addr.contains('@')
        } catch (e: AddressException) {
            true
        }
    } ?: return null
    return "${label}地址格式不正确：$bad"
}
