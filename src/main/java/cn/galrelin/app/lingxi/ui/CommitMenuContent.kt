/*
 * Builds the entries of a commit's dropdown menu inside a ColumnScope. Each entry first sets the
 * shared showMenu state to false to close the menu, then fires its callback.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import cn.galrelin.app.lingxi.data.remote.dto.CommitResponse

/**
 * 更多操作菜单项集合（非首版 commit 才显示 diff 选项）
 */
@Composable
internal fun ColumnScope.CommitMenuContent(
    commit: CommitResponse,
    onDiffWithPrev: (Int) -> Unit,
    onRollback: () -> Unit,
    showMenu: MutableState<Boolean>,
) {
    // The diff entry passes version minus one as the comparison source, so a v5 commit calls
    // onDiffWithPrev(4).
    if (commit.parentId != null) {
        DropdownMenuItem(
            text = { Text("查看 diff") },
            onClick = {
                showMenu.value = false
                onDiffWithPrev(commit.version - 1)
            },
            leadingIcon = { Icon(Icons.Default.Info, contentDescription = null) },
        )
    }
    // Rollback is offered for every commit. Its callback takes no argument, so the caller must
    // already know which commit it refers to.
    DropdownMenuItem(
        text = { Text("回滚到此版本") },
        onClick = {
            showMenu.value = false
            onRollback()
        },
        leadingIcon = { Icon(Icons.Default.Refresh, contentDescription = null) },
    )
}
