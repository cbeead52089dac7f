/*
 * Builds the discover screen. It collects the flows of two view models into Compose state and
 * keeps the bind-dialog form fields in remembered state, then hands everything to
 * LingxiDiscoverScaffoldContent, which draws the body with the internal composables below.
 * One-shot events from both view models are handled in LaunchedEffects that either close the bind
 * dialog or go back to the login route, dropping the discover entry from the back stack. The
 * smaller composables each render one piece: the account card, the tab row, the search field, a
 * repo row, the empty text or a part of the bind form.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import cn.galrelin.app.lingxi.data.local.LingxiUser
import cn.galrelin.app.lingxi.data.remote.dto.RepoListItem

/** 灵犀发现页：公开仓库 / 我的仓库、搜索、绑定邮箱、退出登录。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LingxiDiscoverScreen(navController: NavController) {
    // Two view models of different classes: the discover one owns the list, tabs, search and
    // logout, and the auth one supplies the bind-email state and events.
    val viewModel: LingxiDiscoverViewModel = hiltViewModel()
    val authViewModel: LingxiViewModel = hiltViewModel()
    val accentColor = MaterialTheme.colorScheme.primary

    // These stay State objects rather than delegated values so they can be passed down and read
    // with .value inside the children, which keeps each read in the child's own recompose scope;
    // collection pauses while the lifecycle is below STARTED.
    val user = viewModel.user.collectAsStateWithLifecycle()
    val tab = viewModel.tab.collectAsStateWithLifecycle()
    val keyword = viewModel.keyword.collectAsStateWithLifecycle()
    val error = viewModel.error.collectAsStateWithLifecycle()
    val loading = viewModel.loading.collectAsStateWithLifecycle()
    val items = viewModel.items.collectAsStateWithLifecycle()
    // Both event values are delegated with by because here they are only used as LaunchedEffect
    // keys and compared.
    val event by viewModel.event.collectAsStateWithLifecycle()
    val activeEmail = authViewModel.activeEmail.collectAsStateWithLifecycle()
    val bindLoading = authViewModel.loading.collectAsStateWithLifecycle()
    val codeCountdown = authViewModel.codeCountdown.collectAsStateWithLifecycle()
    val bindError = authViewModel.error.collectAsStateWithLifecycle()
    val authEvent by authViewModel.event.collectAsStateWithLifecycle()

    // Bind form state lives in plain remember, so it resets on a configuration change; the card
    // click also resets it before each opening of the dialog.
    val useCustomBindEmail = remember { mutableStateOf(false) }
    val bindEmail = remember { mutableStateOf("") }
    val bindCode = remember { mutableStateOf("") }
    val showBindDialog = remember { mutableStateOf(false) }

    // Pops up to and including lingxi_discover before going to lingxi_auth, so pressing back on
    // the login screen cannot return to this screen.
    fun backToLogin() = navController.navigate("lingxi_auth") {
        popUpTo("lingxi_discover") { inclusive = true }
    }

    // 从仓库详情等页面回到列表时重新拉取（删除、Fork 后不留旧列表）；首次进入由登录状态触发
    var shown by rememberSaveable { mutableStateOf(false) }
    // Trace: on first entry shown is false, so it only becomes true and no refresh runs. On coming
    // back, and also after a configuration change, the saved true is restored, the effect runs
    // again and refresh() is called.
    LaunchedEffect(Unit) { if (shown) viewModel.refresh() else shown = true }
    LaunchedEffect(event) {
        // The event is consumed before navigating, so a restart of this effect with the retained
        // Logout value cannot navigate a second time.
        if (event == LingxiDiscoverEvent.Logout) { viewModel.consumeEvent(); backToLogin() }
    }
    // 绑定成功关闭弹窗；会话失效（续期被拒）回到登录页
    LaunchedEffect(authEvent) {
        // Only these two events are handled here; any other value falls to the else branch and is
        // left unconsumed.
        when (authEvent) {
            // The dialog closes first and the event is consumed afterwards; both happen in the
            // same effect run.
            LingxiEvent.BindSuccess -> { showBindDialog.value = false; authViewModel.consumeEvent() }
            // Consumes before navigating, as with the discover Logout event above.
            LingxiEvent.LogoutSuccess -> { authViewModel.consumeEvent(); backToLogin() }
            else -> {}
        }
    }

    // The content lambda builds a new LingxiDiscoverScaffoldContent and invokes it at once with
    // the Scaffold padding.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("灵犀", fontWeight = FontWeight.Bold) },
                navigationIcon = { BackNavigationButton(navController) },
                actions = {
                    IconButton(onClick = { viewModel.logout() }) {
                        // The button only asks the view model to log out; leaving the screen
                        // happens later, when its Logout event reaches the effect above.
                        Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = "退出登录")
                    }
                },
            )
        },
    ) { padding ->
        LingxiDiscoverScaffoldContent(
            accentColor, authViewModel, useCustomBindEmail, activeEmail, bindEmail, bindCode, showBindDialog,
            user, viewModel, tab, keyword, error, loading, items, navController, bindLoading, codeCountdown, bindError,
        )(padding)
    }
}

@Composable
internal fun DiscoverBindEmailCardContent(accentColor: Color, user: State<LingxiUser?>) {
    // With no user the name line shows an empty string and the status line shows the unbound text.
    val u = user.value
    Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Default.Email, null, Modifier.size(20.dp), tint = accentColor)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            // A blank pen name falls back to the username, and a null pen name gives an empty
            // string. For example, penName "" with username "abc" shows "abc".
            Text(u?.penName?.ifBlank { u.username } ?: "", fontSize = 14.sp, fontWeight = FontWeight.Medium)
            Text(
                if (u?.email != null) "已绑定 ${u.email}（点击换绑）" else "未绑定邮箱（点击绑定）",
                fontSize = 12.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

@Composable
internal fun DiscoverTabContent(viewModel: LingxiDiscoverViewModel, tab: State<DiscoverTab>, accentColor: Color) {
    Row(Modifier.padding(4.dp)) {
        // One segment per DiscoverTab entry, in declaration order, each weighted 1f so all share
        // the width equally; selection is derived from the tab state, not held here.
        DiscoverTab.entries.forEach { t ->
            val selected = tab.value == t
            Surface(
                onClick = { viewModel.switchTab(t) },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(10.dp),
                color = if (selected) MaterialTheme.colorScheme.surface else Color.Transparent,
            ) {
                Box(contentAlignment = Alignment.Center) {
                    Text(
                        t.title,
                        modifier = Modifier.padding(vertical = 8.dp),
                        color = if (selected) accentColor else MaterialTheme.colorScheme.onSurfaceVariant,
                        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                        fontSize = 14.sp,
                    )
                }
            }
        }
    }
}

@Composable
internal fun DiscoverKeywordContent(accentColor: Color, keyword: State<String>, viewModel: LingxiDiscoverViewModel) {
    // The field is controlled: its text comes from the keyword state, and every keystroke goes
    // through updateKeyword. A search runs only from the trailing icon or the IME search action,
    // not while typing.
    OutlinedTextField(
        value = keyword.value,
        onValueChange = { viewModel.updateKeyword(it) },
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        placeholder = { Text("搜索公开仓库", fontSize = 13.sp) },
        trailingIcon = {
            IconButton(onClick = { viewModel.search() }) { Icon(Icons.Default.Search, "搜索", tint = accentColor) }
        },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { viewModel.search() }),
        shape = RoundedCornerShape(12.dp),
        singleLine = true,
    )
}

@Composable
internal fun DiscoverErrorContent(error: State<String?>) {
    Surface(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.6f),
    ) {
        // The parent shows this only while the error is non-null, but the value is read live, so
        // during the exit animation after the error clears the banner fades out empty.
        ErrorMessageText(error.value ?: "")
    }
}

@Composable
internal fun DiscoverRepoItem(repo: RepoListItem, navController: NavController) {
    // Tapping a row opens the lingxi_repo route with the owner and name as path segments.
    Card(
        onClick = { navController.navigate("lingxi_repo/${repo.owner}/${repo.name}") },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(1.dp),
    ) {
        Column(Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("${repo.owner} / ${repo.name}", Modifier.weight(1f), fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                // Badge text: a public repo with headVersion 3 shows "公开 · v3"; a private repo
                // with no head version shows just "私有".
                Text(
                    (if (repo.isPublic) "公开" else "私有") + (repo.headVersion?.let { " · v$it" } ?: ""),
                    fontSize = 11.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // A blank description adds no line at all, and a long one is cut to two lines.
            if (repo.description.isNotBlank()) {
                Text(repo.description, fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 2)
            }
        }
    }
}

@Composable
internal fun EmptyStateView(tab: DiscoverTab, keyword: String, modifier: Modifier) {
    Text(
        when {
            tab == DiscoverTab.MINE -> "还没有自己的仓库"
            keyword.isNotBlank() -> "没有找到与「$keyword」相关的仓库"
            else -> "暂无公开仓库"
        },
        modifier = modifier,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 14.sp,
    )
}

@Composable
internal fun DiscoverBindDismissButton(authViewModel: LingxiViewModel, showBindDialog: MutableState<Boolean>) {
    // Does the same as the dialog's onDismissRequest, closing it and clearing the auth error.
    TextButton(onClick = { showBindDialog.value = false; authViewModel.clearError() }) { Text("关闭") }
}

@Composable
internal fun DiscoverBindTitle(isRebind: Boolean) {
    // The caller passes true when the user already has an email.
    Text(if (isRebind) "换绑邮箱" else "绑定邮箱")
}

// ── 绑定 / 换绑表单的小件 ──

@Composable
internal fun rebindEmailNotice(accentColor: Color, currentEmail: String) {
    Text("当前绑定：$currentEmail", Modifier.padding(10.dp), color = accentColor, fontSize = 13.sp)
}

/** 用当前激活的邮箱一键绑定（无需验证码） */
@Composable
internal fun activeEmailActions(
    accentColor: Color,
    activeEmail: State<String?>,
    bindLoading: State<Boolean>,
    isRebind: Boolean,
    authViewModel: LingxiViewModel,
) {
    Column(Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(activeEmail.value ?: "", fontSize = 14.sp, fontWeight = FontWeight.Medium)
        // The email is read at click time; if it is null the click does nothing. No verification
        // code is sent, and isRebind picks rebindEmail or bindEmail. The button is disabled while
        // a bind request is loading.
        TextButton(
            onClick = {
                val mail = activeEmail.value ?: return@TextButton
                if (isRebind) authViewModel.rebindEmail(mail, null) else authViewModel.bindEmail(mail, null)
            },
            enabled = !bindLoading.value,
        ) { Text(if (isRebind) "换绑为此邮箱" else "一键绑定此邮箱", color = accentColor) }
    }
}

@Composable
internal fun otherEmailLabel() { Text("使用其他邮箱") }

@Composable
internal fun sameEmailNotice() {
    // Drawn in the error colour.
    Text("当前邮箱已绑定此账号", Modifier.padding(10.dp), color = MaterialTheme.colorScheme.error, fontSize = 13.sp)
}

@Composable
internal fun changeEmailLabel() { Text("换一个邮箱") }

@Composable
internal fun emailFieldLabel() { Text("邮箱地址", fontSize = 13.sp) }

@Composable
internal fun codeFieldLabel() { Text("验证码", fontSize = 13.sp) }

/**
 * The countdown is read here, so each tick recomposes only this label.
 */
@Composable
internal fun sendCodeLabel(codeCountdown: State<Int>) { SendCodeLabel(codeCountdown.value) }

@Composable
internal fun submitLabel(isRebind: Boolean, bindLoading: State<Boolean>) {
    // While loading, an 18dp spinner replaces the label text.
    if (bindLoading.value) {
        CircularProgressIndicator(Modifier.size(18.dp), color = MaterialTheme.colorScheme.onPrimary, strokeWidth = 2.dp)
    } else {
        Text(if (isRebind) "确认换绑" else "确认绑定")
    }
}

@Composable
internal fun bindErrorText(error: String) { ErrorMessageText(error) }
