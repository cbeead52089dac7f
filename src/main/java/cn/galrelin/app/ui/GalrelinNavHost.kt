/*
 * Builds the app's navigation root around one NavController, one pager state and one coroutine
 * scope, all created here and captured by the lambdas given to AdaptiveContent. Each lambda
 * compares the controller it receives with the root one by identity: the same controller means the
 * phone layout, whose NavHost starts on the home pager, while a different one means the detail
 * pane, whose NavHost starts empty beside FirstPageContent. Both hosts register galrelinRoutes and
 * collect routeRequests, so an emitted route opens in whichever host is collecting. Because both
 * layouts share the same pager state, the selected tab carries over between them.
 */
package cn.galrelin.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.hilt.navigation.compose.hiltViewModel
import cn.galrelin.app.ui.asset.AssetLibraryScreen
import cn.galrelin.app.ui.book.BookDetailScreen
import cn.galrelin.app.ui.book.BookEditScreen
import cn.galrelin.app.ui.book.BookEditViewModel
import cn.galrelin.app.ui.book.CropScreen
import cn.galrelin.app.ui.book.ImagePickerScreen
import cn.galrelin.app.ui.book.ROUTE_IMAGE_PICKER
import cn.galrelin.app.ui.chapter.ChapterEditScreen
import cn.galrelin.app.ui.chapter.PickedImageHolder
import cn.galrelin.app.ui.volume.VolumeChapterListScreen
import cn.galrelin.app.ui.mail.ComposeMailScreen
import cn.galrelin.app.ui.mail.DocumentLibraryScreen
import cn.galrelin.app.ui.mail.MailDetailScreen
import cn.galrelin.app.ui.mail.MailListScreen
import cn.galrelin.app.ui.mail.mailViewModel
import cn.galrelin.app.lingxi.ui.LingxiAuthScreen
import cn.galrelin.app.lingxi.ui.LingxiCommitHistoryScreen
import cn.galrelin.app.lingxi.ui.LingxiDiffScreen
import cn.galrelin.app.lingxi.ui.LingxiDiscoverScreen
import cn.galrelin.app.lingxi.ui.LingxiEntryPreviewScreen
import cn.galrelin.app.lingxi.ui.LingxiPrDetailScreen
import cn.galrelin.app.lingxi.ui.LingxiPrListScreen
import cn.galrelin.app.lingxi.ui.LingxiRepoDetailScreen
import cn.galrelin.app.ui.navigation.AdaptiveContent
import cn.galrelin.app.ui.plugin.AiAgentPluginScreen
import cn.galrelin.app.ui.plugin.PluginCenterScreen
import cn.galrelin.app.ui.settingbook.MindMapEditorScreen
import cn.galrelin.app.ui.settingbook.MindMapListScreen
import cn.galrelin.app.ui.wiki.BookWikiScreen
import cn.galrelin.app.ui.wiki.WikiEntryEditScreen
import cn.galrelin.app.ui.wiki.WikiEntryViewScreen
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

/**
 * Start destination of the phone NavHost, which shows the pager and bottom bar through
 * PhoneWithBottomNavContent.
 */
private const val ROUTE_HOME = "home"
/**
 * Start destination of the detail pane: an empty Box, so the pane stays blank until a route is
 * navigated to.
 */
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
    // The identity of this controller is what the lambdas below test to tell the phone layout from
    // the detail pane.
    val navController = rememberNavController()
    // Hoisted above the NavHost so the selected tab survives navigation and layout changes.
    val pagerState = rememberPagerState()
    // Used for bar taps and handed to the pages, so pager scrolls can be launched from plain click
    // callbacks.
    val scope = rememberCoroutineScope()

    AdaptiveContent(
        navController = navController,
        homeContent = { nav ->
            // Only the split layout passes the detail controller here; on a phone the first page is
            // the NavHost's start destination instead.
            if (nav !== navController) {
                // The pages get the detail controller here, so navigation started from the left
                // column lands in the right pane.
                FirstPageContent(pagerState, nav, scope)
            }
        },
        detailContent = { nav ->
            val isDetailPane = nav !== navController
            LaunchedEffect(nav) {
                // The effect is keyed on nav, so a new controller cancels the old collection and
                // starts a new one. routeRequests has no replay, so a route emitted while neither
                // collector is running is dropped.
                val collector: FlowCollector<String> =
                    if (isDetailPane) DetailRouteCollector(nav) else RouteCollector(nav)
                // collect never returns on its own; it suspends for as long as the effect stays in
                // composition.
                routeRequests.collect(collector)
            }
            NavHost(
                navController = nav,
                startDestination = if (isDetailPane) ROUTE_DETAIL_EMPTY else ROUTE_HOME,
            ) {
                // Registered in both hosts, but only the phone host starts here; the detail host
                // opens it only if navigated to explicitly.
                composable(ROUTE_HOME) { entry ->
                    PhoneWithBottomNavContent(entry, pagerState, nav, scope)
                }
                // Keeps the detail pane's start destination valid without drawing anything.
                composable(ROUTE_DETAIL_EMPTY) {
                    Box(Modifier.fillMaxSize())
                }
                // Both hosts get the same route table, and each screen receives this host's
                // controller, so further navigation stays in the same host.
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
    // The pager takes all the height left after the bar through weight(1f), which keeps the bar
    // pinned to the bottom.
    Column(modifier = Modifier.fillMaxSize()) {
        // One page per FirstPageTab entry; each page is built by PhoneWithBottomNavPage with the
        // detail controller.
        HorizontalPager(
            count = FirstPageTab.entries.size,
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            state = pagerState,
        ) { page ->
            PhoneWithBottomNavPage(page, navController)
        }
        // The bar only reports the tapped index; the scroll runs through firstPageScrollToPage in
        // scope, so the click handler returns at once and swipes and taps share one pagerState.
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
 */
private fun NavGraphBuilder.galrelinRoutes(navController: NavHostController) {
    // In this and every following route, a Long argument falls back to 0L and a string argument to
    // "" or a fixed default when entry.arguments is null.
    composable(
        "wiki_star_map/{bookId}",
        arguments = listOf(navArgument("bookId") { type = NavType.LongType }),
    ) { entry ->
        WikiStarMapScreen(entry.arguments?.getLong("bookId") ?: 0L, navController)
    }
    // The home screen's own destinations are added to the same graph, so they are reachable in
    // both hosts.
    homeRoutes(navController)
    // Takes no arguments; the screen gets only the controller.
    composable("plugin_center") {
        PluginCenterScreen(navController)
    }
    // pluginId is parsed as a Long from the path, e.g. "ai_agent_plugin/4" gives 4.
    composable(
        "ai_agent_plugin/{pluginId}",
        arguments = listOf(navArgument("pluginId") { type = NavType.LongType }),
    ) { entry ->
        AiAgentPluginScreen(entry.arguments?.getLong("pluginId") ?: 0L, navController)
    }
    // The per-book wiki; bookId comes from the path segment.
    composable(
        "book_wiki/{bookId}",
        arguments = listOf(navArgument("bookId") { type = NavType.LongType }),
    ) { entry ->
        BookWikiScreen(entry.arguments?.getLong("bookId") ?: 0L, navController)
    }
    // Opens an existing entry by its id.
    composable(
        "wiki_entry_view/{entryId}",
        arguments = listOf(navArgument("entryId") { type = NavType.LongType }),
    ) { entry ->
        WikiEntryViewScreen(entry.arguments?.getLong("entryId") ?: 0L, navController)
    }
    // entryId 0 opens a new entry; the add dialog passes its title and category as query values.
    composable(
        "wiki_entry_edit/{entryId}/{bookId}?initialCategory={initialCategory}&initialTitle={initialTitle}",
        arguments = listOf(
            navArgument("entryId") { type = NavType.LongType },
            navArgument("bookId") { type = NavType.LongType },
            navArgument("initialCategory") { defaultValue = "" },
            navArgument("initialTitle") { defaultValue = "" },
        ),
    ) { entry ->
        val args = entry.arguments
        // Query values the caller leaves out take their defaultValue, so "wiki_entry_edit/0/5"
        // gives entryId 0, bookId 5 and two empty strings; the elvis fallbacks only apply when
        // arguments is null.
        WikiEntryEditScreen(
            entryId = args?.getLong("entryId") ?: 0L,
            bookId = args?.getLong("bookId") ?: 0L,
            initialCategory = args?.getString("initialCategory") ?: "",
            initialTitle = args?.getString("initialTitle") ?: "",
            navController = navController,
        )
    }
    // Lists the mind maps of one book.
    composable(
        "mind_map_list/{bookId}",
        arguments = listOf(navArgument("bookId") { type = NavType.LongType }),
    ) { entry ->
        MindMapListScreen(entry.arguments?.getLong("bookId") ?: 0L, navController)
    }
    // entryId 0 opens a new map in the book.
    composable(
        "mind_map_editor/{entryId}/{bookId}",
        arguments = listOf(
            navArgument("entryId") { type = NavType.LongType },
            navArgument("bookId") { type = NavType.LongType },
        ),
    ) { entry ->
        MindMapEditorScreen(
            entry.arguments?.getLong("entryId") ?: 0L,
            entry.arguments?.getLong("bookId") ?: 0L,
            navController,
        )
    }
    // Two route patterns register the same screen, so "book_detail/3" and "book/3" both open book
    // 3; each pattern is its own destination on the back stack.
    for (route in listOf("book_detail/{id}", "book/{id}")) {
        composable(route, arguments = listOf(navArgument("id") { type = NavType.LongType })) { entry ->
            BookDetailScreen(entry.arguments?.getLong("id") ?: 0L, navController)
        }
    }
    // The crop route below looks this exact pattern up on the back stack.
    composable(
        "book_edit/{bookId}",
        arguments = listOf(navArgument("bookId") { type = NavType.LongType }),
    ) { entry ->
        BookEditScreen(entry.arguments?.getLong("bookId") ?: 0L, navController)
    }
    // The chosen image's URI is kept as a string in PickedImageHolder, for the screen that opened
    // the picker to read once it is shown again, as AssetLibraryScreen does.
    composable(ROUTE_IMAGE_PICKER) {
        ImagePickerScreen(navController) { uri -> PickedImageHolder.set(uri.toString()) }
    }
    // The cropped cover goes to the book_edit screen's view model, below it on the back stack.
    composable("crop/{uri}") { entry ->
        val editEntry = remember(entry) { navController.getBackStackEntry("book_edit/{bookId}") }
        // The view model is scoped to the edit entry, not to the crop entry, so it lives on after
        // crop is popped.
        val editViewModel: BookEditViewModel = hiltViewModel(editEntry)
        // A missing uri argument becomes "" through orEmpty.
        CropScreen(entry.arguments?.getString("uri").orEmpty(), navController, onCropped = editViewModel::setCoverImage)
    }
    // Lists the chapters of one volume.
    composable(
        "volume_chapter_list/{volumeId}",
        arguments = listOf(navArgument("volumeId") { type = NavType.LongType }),
    ) { entry ->
        VolumeChapterListScreen(entry.arguments?.getLong("volumeId") ?: 0L, navController)
    }
    composable(
        "chapter_edit/{chapterId}?volumeId={volumeId}&bookId={bookId}&title={title}",
        arguments = listOf(
            navArgument("chapterId") { type = NavType.LongType },
            navArgument("volumeId") { type = NavType.LongType; defaultValue = 0L },
            navArgument("bookId") { type = NavType.LongType; defaultValue = 0L },
            navArgument("title") { type = NavType.StringType; defaultValue = "" },
        ),
    ) { entry ->
        val args = entry.arguments
        // Only chapterId sits in the path; for example "chapter_edit/0?volumeId=7" gives chapterId
        // 0, volumeId 7, bookId 0 and an empty title.
        ChapterEditScreen(
            chapterId = args?.getLong("chapterId") ?: 0L,
            navController = navController,
            volumeId = args?.getLong("volumeId") ?: 0L,
            bookId = args?.getLong("bookId") ?: 0L,
            initialTitle = args?.getString("title").orEmpty(),
        )
    }
    // Opens the asset grid for one book; its result returns through AssetSelectedHolder, not
    // through the back stack.
    composable(
        "asset_library/{bookId}",
        arguments = listOf(navArgument("bookId") { type = NavType.LongType }),
    ) { entry ->
        AssetLibraryScreen(entry.arguments?.getLong("bookId") ?: 0L, navController)
    }
    // folder has no declared type, so it arrives as a string; "inbox" is used only when the value
    // is absent. The detail and draft callbacks build their routes by string interpolation.
    composable("mail_list/{folder}") { entry ->
        MailListScreen(
            folder = entry.arguments?.getString("folder") ?: "inbox",
            onBack = { navController.popBackStack() },
            onOpenEmail = { id -> navController.navigate("mail_detail/$id") },
            onEditDraft = { id -> navController.navigate("mail_compose?draftId=$id") },
            viewModel = mailViewModel(navController, entry),
        )
    }
    // onCompose fills only mode and emailId, so draftId keeps its default of 0.
    composable(
        "mail_detail/{id}",
        arguments = listOf(navArgument("id") { type = NavType.LongType }),
    ) { entry ->
        MailDetailScreen(
            emailId = entry.arguments?.getLong("id") ?: 0L,
            onBack = { navController.popBackStack() },
            onEditDraft = { id -> navController.navigate("mail_compose?draftId=$id") },
            onCompose = { mode, id -> navController.navigate("mail_compose?mode=$mode&emailId=$id") },
            viewModel = mailViewModel(navController, entry),
        )
    }
    // takeIf { it > 0 } turns the default 0 into null; for example "mail_compose?draftId=12" gives
    // mode "new", emailId null and draftId 12.
    composable(
        "mail_compose?mode={mode}&emailId={emailId}&draftId={draftId}",
        arguments = listOf(
            navArgument("mode") { type = NavType.StringType; defaultValue = "new" },
            navArgument("emailId") { type = NavType.LongType; defaultValue = 0L },
            navArgument("draftId") { type = NavType.LongType; defaultValue = 0L },
        ),
    ) { entry ->
        ComposeMailScreen(
            mode = entry.arguments?.getString("mode") ?: "new",
            emailId = entry.arguments?.getLong("emailId")?.takeIf { it > 0 },
            draftId = entry.arguments?.getLong("draftId")?.takeIf { it > 0 },
            onBack = { navController.popBackStack() },
            viewModel = mailViewModel(navController, entry),
        )
    }
    // The only route here whose screen gets no controller, just a back callback.
    composable("document_library") {
        DocumentLibraryScreen(onBack = { navController.popBackStack() })
    }
    // Neither of these two routes takes arguments.
    composable("lingxi_auth") { LingxiAuthScreen(navController) }
    composable("lingxi_discover") { LingxiDiscoverScreen(navController) }
    // owner and name are untyped path segments read as strings, with "" when absent.
    composable("lingxi_repo/{owner}/{name}") { entry ->
        LingxiRepoDetailScreen(entry.arguments?.getString("owner").orEmpty(), entry.arguments?.getString("name").orEmpty(), navController)
    }
    composable("lingxi_commits/{owner}/{name}") { entry ->
        LingxiCommitHistoryScreen(entry.arguments?.getString("owner").orEmpty(), entry.arguments?.getString("name").orEmpty(), navController)
    }
    // Only from and to are declared, both as Int with default 0; owner and name are read as
    // strings from the path.
    composable(
        "lingxi_diff/{owner}/{name}?from={from}&to={to}",
        arguments = listOf(
            navArgument("from") { type = NavType.IntType; defaultValue = 0 },
            navArgument("to") { type = NavType.IntType; defaultValue = 0 },
        ),
    ) { entry ->
        val args = entry.arguments
        // Arguments are passed by position: owner, name, from, to, then the controller.
        LingxiDiffScreen(
            args?.getString("owner").orEmpty(), args?.getString("name").orEmpty(),
            args?.getInt("from") ?: 0, args?.getInt("to") ?: 0, navController,
        )
    }
    composable("lingxi_prs/{owner}/{name}") { entry ->
        LingxiPrListScreen(entry.arguments?.getString("owner").orEmpty(), entry.arguments?.getString("name").orEmpty(), navController)
    }
    // prId is a Long path argument, e.g. "lingxi_pr/9" gives 9.
    composable("lingxi_pr/{prId}", arguments = listOf(navArgument("prId") { type = NavType.LongType })) { entry ->
        LingxiPrDetailScreen(entry.arguments?.getLong("prId") ?: 0L, navController)
    }
    // The whole JSON text fills a single path segment, so a caller has to encode any '/' or '?' in
    // it for the route to match.
    composable("lingxi_entry_preview/{json}") { entry ->
        LingxiEntryPreviewScreen(entry.arguments?.getString("json").orEmpty(), navController)
    }
    // Opens the reader for one book by its id.
    composable(
        "book_reader/{bookId}",
        arguments = listOf(navArgument("bookId") { type = NavType.LongType }),
    ) { entry ->
        BookReaderScreen(entry.arguments?.getLong("bookId") ?: 0L, navController)
    }
}
