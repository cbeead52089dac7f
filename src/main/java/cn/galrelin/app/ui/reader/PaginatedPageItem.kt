/*
 * Renders the paginated page at the given index and wires its taps to the shared menu and panel
 * state, the pager and navigation. Reading flows in from the settings and wikiLinks states. Tap
 * callbacks write back into showMenuBar and activePanel, scroll the pager, or navigate to a wiki
 * entry route built from the clicked entry id.
 */
package cn.galrelin.app.ui.reader

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController
import kotlinx.coroutines.launch

@Composable
internal fun PaginatedPageItem(
    index: Int,
    allPages: List<PaginatedPage>,
    bgColor: Color,
    textColor: Color,
    titleColor: Color,
    settings: MutableState<ReaderSettings>,
    wikiLinks: State<Map<Int, Map<String, Long>>>,
    showMenuBar: MutableState<Boolean>,
    activePanel: MutableState<Int?>,
    navController: NavController,
    pagerState: PagerState
) {
    // This scope is bound to the composition, so scroll animations launched from taps are
    // cancelled if this item leaves composition.
    val scope = rememberCoroutineScope()
    // An out-of-range index draws nothing rather than throwing.
    val page = allPages.getOrNull(index) ?: return
    // Wiki links are looked up by the page's chapter index, falling back to an empty map when that
    // chapter has none.
    PaginatedPageContent(
        page = page,
        settings = settings.value,
        bgColor = bgColor,
        textColor = textColor,
        titleColor = titleColor,
        wikiLinks = wikiLinks.value[page.chapterIndex] ?: emptyMap(),
        onMenuClick = {
            if (!showMenuBar.value && activePanel.value == null) {
                // The menu opens only when it is hidden and no panel is active. Any other state,
                // such as an open settings panel, makes the tap close both the menu and the panel.
                showMenuBar.value = true
            } else {
                showMenuBar.value = false
                activePanel.value = null
            }
        },
        useLeftClickNext = settings.value.leftClickNext,
        onRightClickNext = { scope.launch { scrollToNextPage(pagerState, allPages) } },
        onLeftClickPrev = { scope.launch { scrollToPreviousPage(pagerState) } },
        onWikiLinkClick = { entryId -> navController.navigate("wiki_entry_view/$entryId") }
    )
}
