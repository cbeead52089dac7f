/*
 * Builds the discover screen inside the padding a scaffold supplies. Every piece of screen state
 * comes in as a constructor argument: composition reads the State values, and click handlers write
 * to the MutableState ones. A column stacks the bind-email card, the tab switcher, a keyword row
 * for the public tab, an error banner and the list area. The bind dialog is drawn after the column
 * whenever showBindDialog is true.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import cn.galrelin.app.lingxi.data.local.LingxiUser
import cn.galrelin.app.lingxi.data.remote.dto.RepoListItem

/** 发现页 Scaffold 内容 */
class LingxiDiscoverScaffoldContent(
    private val accentColor: Color,
    private val authViewModel: LingxiViewModel,
    private val useCustomBindEmail: MutableState<Boolean>,
    private val activeEmail: State<String?>,
    private val bindEmail: MutableState<String>,
    private val bindCode: MutableState<String>,
    private val showBindDialog: MutableState<Boolean>,
    private val user: State<LingxiUser?>,
    private val viewModel: LingxiDiscoverViewModel,
    private val tab: State<DiscoverTab>,
    private val keyword: State<String>,
    private val error: State<String?>,
    private val loading: State<Boolean>,
    private val items: State<List<RepoListItem>>,
    private val navController: NavController,
    private val bindLoading: State<Boolean>,
    private val codeCountdown: State<Int>,
    private val bindError: State<String?>,
) {
    /**
     * Declared as an operator so an instance can be called like a composable function, for example
     * content(padding).
     */
    @Composable operator fun invoke(padding: PaddingValues) {
        // The column applies the incoming padding. Tapping the card sets custom-email mode off,
        // prefills bindEmail with activeEmail (or an empty string), clears the code and auth
        // error, and only then sets showBindDialog, so the dialog never opens with stale input.
        Column(Modifier.fillMaxSize().padding(padding)) {
            // 绑定邮箱卡片
            Card(
                onClick = {
                    useCustomBindEmail.value = false
                    bindEmail.value = activeEmail.value ?: ""
                    bindCode.value = ""
                    authViewModel.clearError()
                    showBindDialog.value = true
                },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = accentColor.copy(alpha = 0.06f)),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            ) {
                DiscoverBindEmailCardContent(accentColor, user)
            }
            Spacer(Modifier.height(8.dp))
            // 标签切换
            Surface(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f),
            ) {
                // The tab value drives this switcher, the keyword row below it and the empty-state
                // text.
                DiscoverTabContent(viewModel, tab, accentColor)
            }
            // 关键词搜索（仅公开标签）
            AnimatedVisibility(visible = tab.value == DiscoverTab.PUBLIC) {
                // Only the PUBLIC tab shows this row; the keyword state lives outside, so it is
                // kept while the row is hidden.
                DiscoverKeywordContent(accentColor, keyword, viewModel)
            }
            // 错误
            AnimatedVisibility(visible = error.value != null) {
                DiscoverErrorContent(error)
            }
            // 发现列表
            Box(Modifier.fillMaxSize()) {
                // Branches are checked in order. With loading on and no items, a spinner shows. If
                // loading is on but items exist, the list stays visible. With no items, no loading
                // and an error such as "x", an empty list fills the box, so the banner replaces
                // the empty-state view.
                when {
                    loading.value && items.value.isEmpty() ->
                        CircularProgressIndicator(Modifier.align(Alignment.Center), color = accentColor)
                    items.value.isNotEmpty() || error.value != null -> {
                        LazyColumn(
                            Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 24.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // Keying rows by id keeps each row's identity when the list changes;
                            // LazyColumn rejects duplicate keys.
                            items(items.value, key = { it.id }) { repo -> DiscoverRepoItem(repo, navController) }
                        }
                    }
                    else -> EmptyStateView(tab.value, keyword.value, Modifier.align(Alignment.Center))
                }
            }
        }
        // 绑定弹窗
        if (showBindDialog.value) {
            // confirmButton is empty, so the bind actions are left to the text content. An outside
            // dismiss clears the auth error as well. A user counts as bound when user.email is
            // non-null. The match flag needs activeEmail to be non-null and equal to that email:
            // with both "a@b" it is true, and with activeEmail null it is false.
            AlertDialog(
                onDismissRequest = { showBindDialog.value = false; authViewModel.clearError() },
                confirmButton = {},
                dismissButton = { DiscoverBindDismissButton(authViewModel, showBindDialog) },
                title = { DiscoverBindTitle(user.value?.email != null) },
                text = { LingxiBindEmailContent(user.value?.email != null, user.value?.email, accentColor, activeEmail.value != null, activeEmail.value != null && activeEmail.value == user.value?.email, activeEmail, bindLoading, authViewModel, useCustomBindEmail, bindEmail, bindCode, codeCountdown, bindError) },
            )
        }
    }
}
