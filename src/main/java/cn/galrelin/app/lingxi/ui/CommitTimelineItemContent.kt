/*
 * Turns one indexed row of a lazy commit list into a CommitTimelineItem. Its diff callback
 * navigates to a route, and its rollback callback writes the commit into shared rollbackTarget
 * state.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController

import cn.galrelin.app.lingxi.data.remote.dto.CommitResponse

/**
 * 单个 Commit 时间线项（diff 跳转到 diff 页，回滚记录待回滚目标）
 */
@Composable
internal fun LazyItemScope.CommitTimelineItemContent(
    index: Int,
    items: List<CommitResponse>,
    itemsState: State<List<CommitResponse>>,
    owner: String,
    name: String,
    navController: NavController,
    rollbackTarget: MutableState<CommitResponse?>,
) {
    val commit = items[index]
    // The last-item flag is read from itemsState rather than items. Given a from value of 3 on a
    // v4 commit, the route becomes lingxi_diff/owner/name?from=3&to=4.
    CommitTimelineItem(
        commit,
        index == itemsState.value.lastIndex,
        { from ->
            navController.navigate("lingxi_diff/$owner/$name?from=$from&to=${commit.version}")
        },
        { rollbackTarget.value = commit },
    )
}
