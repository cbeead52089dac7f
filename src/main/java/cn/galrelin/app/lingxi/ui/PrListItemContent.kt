/*
 * Builds one lazy-list row from an index. It reads the pull request at that position and shows it
 * as a card.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

import cn.galrelin.app.lingxi.data.remote.dto.PullRequestResponse

internal class PrListItemContent(
    private val items: List<PullRequestResponse>,
    private val navController: NavController
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val pr = items[index]
        // The click lambda captures this row's pr, so each card opens its own request's detail.
        PrItemCard(pr, onClick = { navController.navToPrDetail(pr) })
    }
}
