/*
 * Suspends until the animated pager scroll finishes, so callers must launch it in a coroutine.
 */
package cn.galrelin.app.ui

import com.google.accompanist.pager.PagerState

/** 平滑跳转到目标 tab */
internal suspend fun phoneWithBottomNavScrollToPage(pagerState: PagerState, page: Int) {
    pagerState.animateScrollToPage(page)
}
