/*
 * Animates the pager one page forward, staying put on the last page.
 */
package cn.galrelin.app.ui.reader

import androidx.compose.foundation.pager.PagerState

/**
 * With 5 pages, currentPage 4 is the last, so nothing happens.
 */
internal suspend fun scrollToNextPage(pagerState: PagerState, allPages: List<PaginatedPage>) {
    if (pagerState.currentPage < allPages.size - 1) {
        pagerState.animateScrollToPage(pagerState.currentPage + 1)
    }
}
