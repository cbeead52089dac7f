/*
 * Lays out a phone screen as a swipeable pager above a bottom bar, both driven by one shared
 * PagerState. Swiping updates state.currentPage, which the bar reads to mark its active item.
 * Tapping an item launches an animated scroll in the supplied scope, because the callback is not
 * suspending, which keeps pager and bar in step.
 */
package cn.galrelin.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalPagerApi::class)
@Composable
internal fun AnimatedContentScope.PhoneWithBottomNavContent(
    entry: NavBackStackEntry,
    state: PagerState,
    navController: NavHostController,
    scope: CoroutineScope,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        // The count is fixed at 2 and must match the page indexes PhoneWithBottomNavPage handles,
        // since it renders nothing for any other index.
        HorizontalPager(
            count = 2,
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            state = state,
        ) { page ->
            PhoneWithBottomNavPage(page, navController)
        }
        IosBottomNavBar(
            currentPage = state.currentPage,
            onSelect = { page ->
                scope.launch { phoneWithBottomNavScrollToPage(state, page) }
            },
        )
    }
}
