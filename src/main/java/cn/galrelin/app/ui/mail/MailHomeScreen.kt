/*
 * Builds the mail home screen for the current account: a header with its name and a settings menu,
 * the account list, folder and library entries, a compose button and a snackbar for errors. State
 * comes from the model through collectAsState. Each action either calls a model method or hands a
 * route string to onNavigate. Nothing is drawn while no account is set. A local flag opens the
 * sender-name dialog, and its confirmed text goes to updateProfile.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Drafts
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Inbox
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

/** 邮箱首页：账号列表（切换 / 添加 / 退出）、资料编辑、邮件夹与资料库入口 */
@Composable
fun MailHomeScreen(
    onNavigate: (String) -> Unit,
    model: MailViewModel = hiltViewModel(),
) {
    // Each collected flow recomposes the screen when it emits, so changes from the model redraw
    // the header and the list.
    val account by model.account.collectAsState()
    val allAccounts by model.allAccounts.collectAsState()
    val operationError by model.operationError.collectAsState()
    // The menu and dialog flags live in plain remember, so they persist across recompositions but
    // reset if the composition is recreated.
    var showMenu by remember { mutableStateOf(false) }
    var showProfileDialog by remember { mutableStateOf(false) }
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on the error value. showSnackbar suspends until the snackbar goes away, and only then
    // is the error cleared. The change back to null reruns the effect, which then does nothing, so
    // a later identical message still counts as a change.
    LaunchedEffect(operationError) {
        operationError?.let {
            snackbarHostState.showSnackbar(it)
            model.clearOperationError()
        }
    }

    // MailScreen shows this screen only while an account is set.
    val current = account ?: return

    // The Box lets the FAB and the snackbar float over the list at fixed positions.
    Box(modifier = Modifier.fillMaxSize()) {
        // statusBarsPadding keeps the first row clear of the status bar, and the 20dp content
        // padding insets every item horizontally.
        LazyColumn(
            modifier = Modifier.fillMaxSize().statusBarsPadding(),
            contentPadding = PaddingValues(horizontal = 20.dp),
        ) {
            item {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 12.dp, bottom = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column {
                        Text(
                            text = "邮箱",
                            color = MaterialTheme.colorScheme.primary,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.headlineMedium,
                        )
                        // Falls back to the account string when senderName is blank, so an unset
                        // name shows the account instead.
                        Text(
                            text = current.senderName.ifBlank { current.account },
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                    Box {
                        IconButton(onClick = { showMenu = true }) {
                            MailHomeSettingsIcon()
                        }
                        DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
                            // Each menu action closes the menu first, then opens the dialog or
                            // calls the model.
                            DropdownMenuItem(
                                text = { Text("编辑资料") },
                                onClick = { showMenu = false; showProfileDialog = true },
                            )
                            DropdownMenuItem(
                                text = { Text("添加邮箱") },
                                onClick = { showMenu = false; model.showAddAccountScreen() },
                            )
                            // Logs out of the current account only; the next account, if any,
                            // becomes current.
                            DropdownMenuItem(
                                text = { Text("退出登录", color = MaterialTheme.colorScheme.error) },
                                onClick = { showMenu = false; model.logout() },
                            )
                        }
                    }
                }
            }
            // The helper's result is invoked with this list scope as its receiver, so it adds its
            // items straight into this list, with switchAccount as the selection callback.
            accountItemContentLambda(allAccounts, current, model::switchAccount).invoke(this)
            item { MailHomeDivider() }
            // Inbox and drafts navigate with fixed routes. Sent, spam, trash and the library get
            // their item content from helpers that are given onNavigate.
            item { MailFolderItem(Icons.Outlined.Inbox, "收件箱", null, onClick = { onNavigate("mail_list/inbox") }) }
            item(content = sentFolderItemLambda(onNavigate))
            item { MailFolderItem(Icons.Outlined.Drafts, "草稿箱", null, onClick = { onNavigate("mail_list/drafts") }) }
            item(content = spamFolderItemLambda(onNavigate))
            item(content = trashFolderItemLambda(onNavigate))
            item { MailHomeDivider() }
            item(content = documentLibraryItemLambda(onNavigate))
            // The 80dp bottom spacer lets the last entries scroll up past the area the FAB covers.
            item { MailHomeBottomSpacer() }
        }
        // Opens compose through the mail_compose route and sits in the bottom-end corner with 20dp
        // padding.
        FloatingActionButton(
            onClick = { onNavigate("mail_compose") },
            modifier = Modifier.align(Alignment.BottomEnd).padding(20.dp),
        ) {
            Icon(Icons.Outlined.Edit, contentDescription = "写邮件")
        }
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp),
        )
    }

    if (showProfileDialog) {
        // Starts from the stored sender name each time the dialog opens.
        var senderName by remember { mutableStateOf(current.senderName) }
        // Confirm saves the trimmed text, so "  Support " becomes "Support". Input of only
        // whitespace saves an empty name, after which the header shows the account. Dismissing
        // discards the edit.
        AlertDialog(
            onDismissRequest = { showProfileDialog = false },
            title = { EditProfileTitle() },
            text = {
                OutlinedTextField(
                    value = senderName,
                    onValueChange = { senderName = it },
                    placeholder = { SenderNamePlaceholder() },
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp),
                    modifier = Modifier.fillMaxWidth(),
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    model.updateProfile(senderName.trim())
                    showProfileDialog = false
                }) { SaveLabel() }
            },
            dismissButton = {
                TextButton(onClick = { showProfileDialog = false }) { CancelButtonLabel() }
            },
        )
    }
}
