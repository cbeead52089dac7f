package cn.galrelin.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import cn.galrelin.app.ui.navigation.AdaptiveContent
import cn.galrelin.app.ui.reader.BookReaderScreen
import cn.galrelin.app.ui.wiki.WikiStarMapScreen
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

private const val ROUTE_HOME = "home"
private const val ROUTE_DETAIL_EMPTY = "detail_empty"

/**
 * Routes asked for from outside the screens; the visible NavHost navigates to each one
 * (RouteCollector on a phone, DetailRouteCollector in the detail pane).
 */
internal val routeRequests = MutableSharedFlow<String>(extraBufferCapacity = 1)

/**
 * 应用导航根：手机上是一个 NavHost（首页为「首页 | 邮箱」分页 + 底栏）；宽屏（AdaptiveContent）
 * 左侧为首页分页，右侧为详情 NavHost。
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun GalrelinNavHost() {
    val navController = rememberNavController()
    // Hoisted above the NavHost so the selected tab survives navigation and layout changes.
    val pagerState = rememberPagerState()
    val scope = rememberCoroutineScope()

    AdaptiveContent(
        navController = navController,
        homeContent = { nav ->
            // Only the split layout passes the detail controller here; on a phone the first page is
            // the NavHost's start destination instead.
            if (nav !== navController) {
                FirstPageContent(pagerState, nav, scope)
            }
        },
        detailContent = { nav ->
            val isDetailPane = nav !== navController
            LaunchedEffect(nav) {
                val collector: FlowCollector<String> =
                    if (isDetailPane) DetailRouteCollector(nav) else RouteCollector(nav)
                routeRequests.collect(collector)
            }
            NavHost(
                navController = nav,
                startDestination = if (isDetailPane) ROUTE_DETAIL_EMPTY else ROUTE_HOME,
            ) {
                composable(ROUTE_HOME) { entry ->
                    PhoneWithBottomNavContent(entry, pagerState, nav, scope)
                }
                composable(ROUTE_DETAIL_EMPTY) {
                    Box(Modifier.fillMaxSize())
                }
                galrelinRoutes(nav)
            }
        },
    )
}

/** 宽屏左侧：首页分页 + 底栏，页面内的跳转发往详情 NavController */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun FirstPageContent(
    pagerState: PagerState,
    navController: NavHostController,
    scope: CoroutineScope,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        HorizontalPager(
            count = FirstPageTab.entries.size,
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            state = pagerState,
        ) { page ->
            PhoneWithBottomNavPage(page, navController)
        }
        IosBottomNavBar(
            currentPage = pagerState.currentPage,
            onSelect = { page ->
                scope.launch { firstPageScrollToPage(pagerState, page) }
            },
        )
    }
}

/**
 * Every screen reachable by route, registered on both the phone NavHost and the detail pane.
 *
 * Still to come with their screens (later issues): book/{id} and book_detail/{id} (both
 * BookDetailScreen), book_edit/{bookId}, crop/{uri}, asset_library/{bookId},
 * categories, statistics, settings, wiki_entry_view/{entryId}, mail_list/{folder},
 * document_library, lingxi_auth, lingxi_discover, lingxi_diff/{owner}/{name}?from={from}&to={to},
 * lingxi_entry_preview/{json}, and the screens with no route string yet (chapter editor, book wiki,
 * mind maps, search, plugins, mail detail and compose, Lingxi repo pages).
 */
private fun NavGraphBuilder.galrelinRoutes(navController: NavHostController) {
    composable(
        "wiki_star_map/{bookId}",
        arguments = listOf(navArgument("bookId") { type = NavType.LongType }),
    ) { entry ->
        WikiStarMapScreen(entry.arguments?.getLong("bookId") ?: 0L, navController)
    }
    composable(
        "book_reader/{bookId}",
        arguments = listOf(navArgument("bookId") { type = NavType.LongType }),
    ) { entry ->
        BookReaderScreen(entry.arguments?.getLong("bookId") ?: 0L, navController)
    }
}
