/*
 * Shows a book as horizontally paged text. The view model supplies a window of chapters,
 * paginateChapters splits them into pages for the current text settings and screen size, and a
 * HorizontalPager shows the pages. The reading position is kept in anchor as a chapter index and a
 * fraction. Each new pagination scrolls to the matching page when that chapter is present, and
 * each settled page updates the anchor and tells the view model the chapter; that can move the
 * window and cause a new pagination. Settings live in one MutableState that is loaded from and
 * saved to ReaderSettingsStore. They drive the window flags, volume keys, auto reading and the
 * bottom panels, which activePanel selects.
 */
package cn.galrelin.app.ui.reader

import android.app.Activity
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import cn.galrelin.app.ui.common.ChineseRomHelper
import cn.galrelin.app.ui.theme.lightPrimary
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** 背景色（bgColorIndex）：白、羊皮纸、豆沙绿、夜间 */
private val ReaderBgColors = listOf(Color.White, Color(0xFFF5ECD7), Color(0xFFCCE8CF), Color(0xFF1A1A1A))
/**
 * The panel highlights a spacing by exact float equality, so a stored value that is not in this
 * list highlights none.
 */
private val LineSpacingOptions = listOf(1.4f, 1.8f, 2.2f)
/**
 * The chosen position is stored as pageTurnMode. Index 1 is the cover mode in the pager; any other
 * value slides.
 */
private val PageTurnModes = listOf("滑动", "覆盖")
/** 自动阅读速度（autoReadSpeed）：每页停 30 秒除以速度，1x 即 30 秒 */
private val AutoReadSpeeds = listOf(0.5f, 1f, 2f, 4f)

/**
 * 阅读器：全书各卷章节按字号、行距分页，横向翻页；点中间开菜单（目录、进度、设置）。
 * 阅读位置记为（章节索引，章内进度），窗口移动或重新分页后据此回到原处。
 */
@Composable
fun BookReaderScreen(
    bookId: Long,
    navController: NavController,
    viewModel: BookReaderViewModel = hiltViewModel()
) {
    LaunchedEffect(bookId) { viewModel.init(bookId) }
    val context = LocalContext.current
    val view = LocalView.current
    val chapters by viewModel.chapters.collectAsState()
    val currentIndex by viewModel.currentIndex.collectAsState()
    val currentChapter = viewModel.currentChapter.collectAsState()
    val windowChapters by viewModel.windowChapters.collectAsState()
    val windowStart by viewModel.windowStart.collectAsState()
    val wikiLinks = viewModel.wikiLinks.collectAsState()
    // Loaded once per entry to the screen. The effect below writes back every new value, including
    // the loaded one on first composition.
    val settings = remember { mutableStateOf(ReaderSettingsStore.load(context)) }
    LaunchedEffect(settings.value) { ReaderSettingsStore.save(context, settings.value) }
    val showMenuBar = remember { mutableStateOf(false) }
    val activePanel = remember { mutableStateOf<Int?>(null) }
    // A pair of the chapter index and the fraction of that chapter already read. It starts at the
    // view model's current chapter, at the top of the chapter.
    val anchor = remember { mutableStateOf(viewModel.currentIndex.value to 0f) }
    val scope = rememberCoroutineScope()

    val s = settings.value
    // coerceIn keeps a stored index outside the list from failing the lookup. The last colour
    // counts as night.
    val bgIndex = s.bgColorIndex.coerceIn(ReaderBgColors.indices)
    val isDark = bgIndex == ReaderBgColors.lastIndex
    val textColor = if (isDark) Color(0xFFB0B0B0) else Color(0xFF333333)
    val titleColor = if (isDark) Color(0xFFE0E0E0) else Color(0xFF1A1A1A)
    val panelColor = if (isDark) Color(0xFF2A2A2A) else Color(0xFFF7F7F7)

    // 沉浸式、常亮；离开时由 SystemUiRestoreEffect 复原
    val window = (context as? Activity)?.window
    // Without an Activity there is no window, so immersive mode, keep-screen-on and brightness are
    // all skipped.
    if (window != null) {
        val controller = remember(window) { WindowCompat.getInsetsController(window, view) }
        // Keyed on window, so this setup runs once per window. The returned SystemUiRestoreEffect
        // is the dispose result, so it also runs if the window changes.
        DisposableEffect(window) {
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            controller.hide(WindowInsetsCompat.Type.systemBars())
            if (ChineseRomHelper.needsSystemBarFallback) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // When the system shows the bars, such as after a swipe, they are hidden again unless
            // the menu is open.
            view.setOnSystemUiVisibilityChangeListener {
                if (!showMenuBar.value) controller.hide(WindowInsetsCompat.Type.systemBars())
            }
            SystemUiRestoreEffect(view, controller, window)
        }
        // Runs again on each menu toggle: the bars are shown with the menu and hidden without it.
        DisposableEffect(showMenuBar.value) {
            if (showMenuBar.value) controller.show(WindowInsetsCompat.Type.systemBars())
            else controller.hide(WindowInsetsCompat.Type.systemBars())
            MenuBarVisibilityEffectResult()
        }
        DisposableEffect(s.brightness) {
            val lp = window.attributes
            // A negative value means follow the system. Otherwise the value is clamped to 0.01..1,
            // so 1.2 becomes 1 and 0 becomes 0.01.
            lp.screenBrightness = if (s.brightness < 0f) {
                WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            } else {
                s.brightness.coerceIn(0.01f, 1f)
            }
            // The attributes must be assigned back for the window to apply the new brightness.
            window.attributes = lp
            BrightnessEffectResult()
        }
    }

    BoxWithConstraints(Modifier.fillMaxSize().background(ReaderBgColors[bgIndex])) {
        val density = LocalDensity.current
        val measurer = rememberTextMeasurer(cacheSize = 0)
        // The page text area in pixels: the box size minus the page paddings on both sides and at
        // the top and bottom.
        val width = constraints.maxWidth - with(density) { (PageHorizontalPadding * 2).roundToPx() }
        val height = constraints.maxHeight - with(density) { (PageTopPadding + PageBottomPadding).roundToPx() }
        val titleGap = with(density) { ChapterTitleGap.roundToPx() }
        // Repaginates only when the chapter window, a setting that changes text layout, or the
        // page size changes. Colours, brightness and page-turn mode reuse the existing pages.
        val allPages = remember(windowChapters, windowStart, s.fontSize, s.lineSpacing, s.fontFamily, width, height) {
            paginateChapters(windowChapters, windowStart, s, measurer, width, height, titleGap, viewModel.filesDir)
        }
        // The page count lambda reads allPages, so the pager follows each new pagination.
        val pagerState = rememberPagerState { allPages.size }

        // 新的分页出来后回到记下的位置，再跟着翻页记位置；进入另一章时让窗口以它为中心
        LaunchedEffect(allPages) {
            val (chapter, fraction) = anchor.value
            // Finds the page at the anchored fraction. With fraction 0.5 and 7 pages, 0.5 * 7 =
            // 3.5 rounds to page 4; the cap keeps fraction 1 on the last page.
            val target = allPages.indexOfFirst {
                it.chapterIndex == chapter &&
                    it.pageIndexInChapter == (fraction * it.totalPagesInChapter).roundToInt().coerceAtMost(it.totalPagesInChapter - 1)
            }
            // If the anchored chapter is not in these pages, the effect ends here and does not
            // track settled pages for this pagination.
            if (target < 0) return@LaunchedEffect
            // Scrolling before collecting makes the first settled page seen the target, so the
            // pager's old index is not recorded as the anchor.
            pagerState.scrollToPage(target)
            snapshotFlow { pagerState.settledPage }.collect { i ->
                val page = allPages.getOrNull(i) ?: return@collect
                // Page 3 of 10 is stored as 0.3. If a new layout gives the chapter 12 pages, 0.3 *
                // 12 = 3.6 brings it back to page 4.
                anchor.value = page.chapterIndex to page.pageIndexInChapter.toFloat() / page.totalPagesInChapter
                // goToChapter can move the window. That changes windowChapters, repaginates and
                // restarts this effect, which lands again on the anchor.
                viewModel.goToChapter(page.chapterIndex)
            }
        }

        // The anchor is set before goToChapter, so a repagination caused by the move lands on the
        // chapter's first page. When the chapter is already paged, the pager scrolls there at
        // once.
        fun jumpToChapter(index: Int) {
            anchor.value = index to 0f
            viewModel.goToChapter(index)
            val target = allPages.indexOfFirst { it.chapterIndex == index }
            if (target >= 0) scope.launch { pagerState.scrollToPage(target) }
        }

        val rootView = view.rootView
        // Keyed on allPages too, so the listener and the page list it uses are rebuilt for each
        // pagination.
        DisposableEffect(s.volumeKeyTurn, allPages) {
            if (s.volumeKeyTurn) {
                // 按键只发给有焦点的视图；触摸模式下没有默认焦点，就让根视图自己（先于子视图）取得焦点
                rootView.isFocusableInTouchMode = true
                (rootView as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
                rootView.requestFocus()
                rootView.setOnKeyListener { _, keyCode, event ->
                    if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
                        return@setOnKeyListener false
                    }
                    // Both the down and up events of a volume key are consumed, so the volume does
                    // not change. Only each ACTION_DOWN, including repeats while the key is held,
                    // turns a page: volume down goes forward, volume up goes back.
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        scope.launch {
                            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) scrollToNextPage(pagerState, allPages)
                            else scrollToPreviousPage(pagerState)
                        }
                    }
                    true
                }
            }
            // Returned as the dispose result whether or not the listener was set, so it runs on
            // each re-key and when the screen leaves.
            KeyListenerRestoreEffect(rootView)
        }

        // 自动阅读：开着时按速度一页页往后翻，关掉即停
        LaunchedEffect(s.autoRead, s.autoReadSpeed, allPages) {
            // s is fixed for this run, so the loop does not end by itself; it stops when a key
            // changes and the effect is cancelled. The wait comes first: at speed 2, each page
            // waits 30000 / 2 = 15000 ms.
            while (s.autoRead) {
                delay((30_000 / s.autoReadSpeed).toLong())
                scrollToNextPage(pagerState, allPages)
            }
        }

        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { index ->
            // 覆盖翻页：右边的页停在原处，翻走的页盖在它上面滑开
            val offset = (index - pagerState.currentPage) - pagerState.currentPageOffsetFraction
            val cover = s.pageTurnMode == 1
            // In cover mode, zIndex -offset draws pages on the left above those on the right. A
            // page on the right is shifted back by its offset, so it stays in place under the page
            // sliding away.
            Box(
                Modifier
                    .fillMaxSize()
                    .zIndex(if (cover) -offset else 0f)
                    .graphicsLayer { if (cover && offset > 0f) translationX = -offset * size.width }
            ) {
                PaginatedPageItem(
                    index, allPages, ReaderBgColors[bgIndex], textColor, titleColor, settings, wikiLinks,
                    showMenuBar, activePanel, navController, pagerState
                )
            }
        }
        // The tint is drawn over the pages but before the menus, so the menus are not tinted.
        if (s.eyeProtection) {
            Box(Modifier.fillMaxSize().background(Color(0x26FF9800)))
        }

        AnimatedVisibility(showMenuBar.value, Modifier.align(Alignment.TopCenter), enter = fadeIn(), exit = fadeOut()) {
            BookReaderTopBarContent(isDark, navController, currentChapter)
        }
        AnimatedVisibility(showMenuBar.value, Modifier.align(Alignment.BottomCenter), enter = fadeIn(), exit = fadeOut()) {
            Column(
                Modifier.fillMaxWidth().background(panelColor).navigationBarsPadding(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 0 is the table of contents, 1 the progress panel and 2 the settings panel; null
                // shows only the navigation row.
                when (activePanel.value) {
                    0 -> ReaderTocPanel(chapters, currentIndex, textColor, ::jumpToChapter)
                    // prevChapter and nextChapter report whether they moved. Only then is the new
                    // currentIndex read and jumped to.
                    1 -> ReaderProgressPanel(
                        chapters, currentIndex, textColor, ::jumpToChapter,
                        onPrev = { if (viewModel.prevChapter()) jumpToChapter(viewModel.currentIndex.value) },
                        onNext = { if (viewModel.nextChapter()) jumpToChapter(viewModel.currentIndex.value) }
                    )
                    2 -> ReaderSettingsPanel(settings, textColor) { activePanel.value = null }
                }
                BookReaderNavRow(activePanel)
            }
        }
    }
}

@Composable
private fun ReaderTocPanel(chapters: List<ReaderChapter>, currentIndex: Int, textColor: Color, onSelect: (Int) -> Unit) {
    var ascending by remember { mutableStateOf(true) }
    // order holds chapter indices, so a tap passes the real chapter index in either sort
    // direction.
    val order = if (ascending) chapters.indices.toList() else chapters.indices.reversed().toList()
    Column(Modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("目录 · 共 ${chapters.size} 章", Modifier.weight(1f), color = textColor, fontWeight = FontWeight.Medium)
            IconButton(onClick = { ascending = !ascending }) { SortDirectionIcon(ascending) }
        }
        // Starts scrolled to the current chapter's row, or to the top if it is not found. The
        // start position is used only once, so flipping the order does not scroll again.
        val listState = rememberLazyListState(order.indexOf(currentIndex).coerceAtLeast(0))
        LazyColumn(Modifier.heightIn(max = 360.dp), state = listState) {
            items(order) { i ->
                val rc = chapters[i]
                Row(
                    Modifier.fillMaxWidth().clickable { onSelect(i) }.padding(horizontal = 16.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        rc.chapter.title,
                        Modifier.weight(1f),
                        color = if (i == currentIndex) lightPrimary else textColor,
                        fontSize = 15.sp,
                        maxLines = 1
                    )
                    Text(rc.volumeTitle, color = textColor.copy(alpha = 0.5f), fontSize = 12.sp, maxLines = 1)
                }
            }
        }
    }
}

@Composable
private fun ReaderProgressPanel(
    chapters: List<ReaderChapter>,
    currentIndex: Int,
    textColor: Color,
    onSelect: (Int) -> Unit,
    onPrev: () -> Unit,
    onNext: () -> Unit
) {
    // null when not dragging, so the slider follows currentIndex. During a drag it holds the raw
    // slider value.
    var dragging by remember { mutableStateOf<Float?>(null) }
    val previewTitle = remember { mutableStateOf("") }
    // Built once. It reads previewTitle, so the preview updates while dragging without a new
    // instance.
    val preview = remember { PreviewSurfaceContent(previewTitle) }
    Column(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        AnimatedVisibility(dragging != null) { preview(this) }
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onPrev, enabled = currentIndex > 0) { Text("上一章") }
            // With n chapters, the range is 0..n-1 and n-2 steps make every chapter a stop: 5
            // chapters give the range 0..4 with 3 steps, so the stops are 0 to 4. Releasing jumps
            // to the rounded value and clears dragging. With one chapter, the range is 0..1 with
            // no steps.
            Slider(
                value = dragging ?: currentIndex.toFloat(),
                onValueChange = {
                    dragging = it
                    val rc = chapters.getOrNull(it.roundToInt())
                    previewTitle.value = rc?.let { c -> "${c.volumeTitle} · ${c.chapter.title}" }.orEmpty()
                },
                onValueChangeFinished = {
                    dragging?.let { onSelect(it.roundToInt()) }
                    dragging = null
                },
                modifier = Modifier.weight(1f),
                valueRange = 0f..(chapters.size - 1).coerceAtLeast(1).toFloat(),
                steps = (chapters.size - 2).coerceAtLeast(0)
            )
            TextButton(onClick = onNext, enabled = currentIndex < chapters.size - 1) { Text("下一章") }
        }
        // Shown 1-based, so index 0 of 20 chapters reads 1 / 20.
        Text("${currentIndex + 1} / ${chapters.size}", color = textColor.copy(alpha = 0.6f), fontSize = 12.sp)
    }
}

@Composable
private fun ReaderSettingsPanel(settings: MutableState<ReaderSettings>, textColor: Color, onDone: () -> Unit) {
    val s = settings.value
    // update applies the change to the latest settings.value rather than the captured s. The
    // screen's effect then saves the new value.
    fun update(change: ReaderSettings.() -> ReaderSettings) {
        settings.value = settings.value.change()
    }
    Column(
        Modifier.fillMaxWidth().heightIn(max = 420.dp).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        SettingRow("字号", textColor) {
            // The font size steps by 1 and stays within 12..32.
            TextButton(onClick = { update { copy(fontSize = (fontSize - 1).coerceAtLeast(12)) } }) {
                ComposableSingletonsBookReaderScreen.fontSizeDownLabel()
            }
            FontSizeValueText(s)()
            TextButton(onClick = { update { copy(fontSize = (fontSize + 1).coerceAtMost(32)) } }) {
                ComposableSingletonsBookReaderScreen.fontSizeUpLabel()
            }
        }
        SettingRow("行距", textColor) {
            for (spacing in LineSpacingOptions) {
                Text(
                    spacing.toString(),
                    Modifier.clickable { update { copy(lineSpacing = spacing) } }.padding(horizontal = 10.dp, vertical = 4.dp),
                    color = if (s.lineSpacing == spacing) lightPrimary else textColor.copy(alpha = 0.5f),
                    fontSize = 13.sp
                )
            }
        }
        SettingRow("背景", textColor) {
            // The selection ring compares the stored bgColorIndex, not the clamped one, so an
            // out-of-range index rings no swatch.
            ReaderBgColors.forEachIndexed { i, color ->
                Box(
                    Modifier
                        .padding(horizontal = 6.dp)
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(color)
                        .border(if (i == s.bgColorIndex) 2.dp else 1.dp, if (i == s.bgColorIndex) lightPrimary else Color.LightGray, CircleShape)
                        .clickable { update { copy(bgColorIndex = i) } }
                        .semantics { contentDescription = "背景${i + 1}" }
                )
            }
        }
        SettingRow("翻页", textColor) {
            PageTurnModes.forEachIndexed { i, label ->
                Box(Modifier.clickable { update { copy(pageTurnMode = i) } }) {
                    SettingsOptionLabel(s, i, textColor, label)()
                }
            }
        }
        SettingRow("亮度", textColor) {
            // While brightness follows the system, the slider shows 0.5 without storing it. Moving
            // the slider stores an explicit value from 0.05 up.
            Slider(
                value = if (s.brightness < 0f) 0.5f else s.brightness,
                onValueChange = { v -> update { copy(brightness = v) } },
                modifier = Modifier.weight(1f),
                valueRange = 0.05f..1f
            )
            // Sets -1, which the screen maps to the system brightness.
            Text(
                "系统",
                Modifier.clickable { update { copy(brightness = -1f) } }.padding(horizontal = 10.dp, vertical = 4.dp),
                color = if (s.brightness < 0f) lightPrimary else textColor.copy(alpha = 0.5f),
                fontSize = 13.sp
            )
        }
        SwitchRow("护眼模式", s.eyeProtection, textColor) { v -> update { copy(eyeProtection = v) } }
        SwitchRow("音量键翻页", s.volumeKeyTurn, textColor) { v -> update { copy(volumeKeyTurn = v) } }
        SwitchRow("点击左侧翻下一页", s.leftClickNext, textColor) { v -> update { copy(leftClickNext = v) } }
        SwitchRow("自动阅读", s.autoRead, textColor) { v -> update { copy(autoRead = v) } }
        // Speeds are matched by exact float equality, as with line spacing.
        SettingRow("速度", textColor) {
            for (speed in AutoReadSpeeds) {
                Text(
                    "${speed}x",
                    Modifier.clickable { update { copy(autoReadSpeed = speed) } }.padding(horizontal = 10.dp, vertical = 4.dp),
                    color = if (s.autoReadSpeed == speed) lightPrimary else textColor.copy(alpha = 0.5f),
                    fontSize = 13.sp
                )
            }
        }
        TextButton(onClick = onDone, modifier = Modifier.align(Alignment.End), content = ComposableSingletonsBookReaderScreen.doneLabel)
    }
}

@Composable
private fun SettingRow(label: String, textColor: Color, content: @Composable RowScope.() -> Unit) {
    // The fixed 56dp label width lines up the controls across rows.
    Row(Modifier.fillMaxWidth().heightIn(min = 44.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.width(56.dp), color = textColor, fontSize = 14.sp)
        content()
    }
}

@Composable
private fun SwitchRow(label: String, checked: Boolean, textColor: Color, onChange: (Boolean) -> Unit) {
    // The whole row is the toggle target and carries its state. The Switch has no handler, so it
    // only shows the value.
    Row(Modifier.fillMaxWidth().toggleable(checked, onValueChange = onChange), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), color = textColor, fontSize = 14.sp)
        Switch(checked = checked, onCheckedChange = null)
    }
}
