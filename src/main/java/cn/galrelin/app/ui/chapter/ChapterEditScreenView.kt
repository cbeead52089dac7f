/*
 * Renders the chapter editor from state held by ChapterEditViewModel and sends every title or
 * content edit, undo, redo, font-size change and toggle back to it. On each composition it chooses
 * between a keyboard-oriented work layout and a touch layout. The choice comes from a saved manual
 * override when one is set, otherwise from rememberHardwareInputState, and a keyed effect shows a
 * two-second banner whenever the chosen mode changes. Keyboard height comes from Compose insets,
 * or, on devices flagged by ChineseRomHelper, from a global-layout listener on the root view that
 * is added once and removed on dispose. The font-size dialog edits a local draft that reaches the
 * view model only on confirm, and save and exit actions run in the composition's coroutine scope.
 */
package cn.galrelin.app.ui.chapter

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.automirrored.outlined.Redo
import androidx.compose.material.icons.automirrored.outlined.Undo
import androidx.compose.material.icons.outlined.FormatAlignLeft
import androidx.compose.material.icons.outlined.FormatIndentDecrease
import androidx.compose.material.icons.outlined.FormatSize
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Keyboard
import androidx.compose.material.icons.outlined.Menu
import androidx.compose.material.icons.outlined.Save
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import cn.galrelin.app.ui.common.ChineseRomHelper
import cn.galrelin.app.ui.common.configureForChineseRom
import cn.galrelin.app.ui.common.rememberHardwareInputState
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeEffect
import dev.chrisbanes.haze.hazeSource
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 章节编辑页面（Compose 版）
 *
 * 采用 Material 3 + Haze 毛玻璃设计。
 *
 * 支持触屏模式与工作模式（键盘编辑）两种布局：
 *   - 工作模式：简洁头部 + 宽容界限编辑区 + 右侧垂直工具栏 + 底部状态栏
 *   - 触屏模式：顶部工具栏 + 章节标题输入 + 编辑区 + 底部信息栏
 *
 * 支持插图插入、字号调整、首行缩进与自动保存开关、浮动工具栏折叠。
 */
@Composable
fun ChapterEditScreen(
    chapterId: Long,
    navController: NavController,
    volumeId: Long = 0,
    bookId: Long = 0,
    initialTitle: String = "",
    viewModel: ChapterEditViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // The hosting view is kept so the keyboard fallback below can reach its root view and that
    // root's ViewTreeObserver.
    val view = LocalView.current
    val density = LocalDensity.current
    // Coroutines launched from this scope, such as saves and save-and-exit, are cancelled when
    // this screen leaves composition.
    val scope = rememberCoroutineScope()
    // A width of 600dp or more counts as a tablet. This only widens the touch-mode editor's side
    // padding from 20dp to 40dp.
    val isTablet = LocalConfiguration.current.screenWidthDp >= 600

    // 收集状态
    val chapterTitle by viewModel.chapterTitle.collectAsState()
    // Title, content, word count and book name come from view-model flows, so each new emission
    // recomposes the screen with the latest value.
    val content by viewModel.content.collectAsState()
    val wordCount by viewModel.wordCount.collectAsState()
    val bookName by viewModel.bookName.collectAsState()
    // These settings are read as plain view-model properties during composition rather than
    // collected from flows. Changes go back through setFontSize or direct assignment further down.
    val fontSize = viewModel.fontSize
    val lineSpacing = viewModel.lineSpacing
    val enableIndent = viewModel.enableIndent
    val autoSaveEnabled = viewModel.autoSaveEnabled
    val canUndo = viewModel.canUndo
    val canRedo = viewModel.canRedo
    // The saving flag drives two things: the status-bar text in work mode and the small spinner
    // overlay shown in either mode.
    val saving = viewModel.isSaving

    // Kept with rememberSaveable so a collapsed toolbar survives configuration changes. The dialog
    // flag below uses plain remember, so the dialog closes on recreation.
    val toolbarCollapsed = rememberSaveable { mutableStateOf(false) }
    val showFontSizeDialog = remember { mutableStateOf(false) }
    // Draft font size for the dialog. Keying remember on viewModel.fontSize builds a fresh draft
    // equal to the new value whenever the view model's size changes.
    val currentFontSize = remember(viewModel.fontSize) { mutableFloatStateOf(viewModel.fontSize) }

    // One haze state links the source on the root Box with the hazeEffect on the touch-mode top
    // and bottom bars, so those bars blur whatever content scrolls beneath them.
    val hazeState = remember { HazeState() }

    // ───── 硬件检测 + 手动切换 ─────
    val inputState = rememberHardwareInputState()
    // 手动覆盖：null=自动，true=强制工作模式，false=强制触屏模式
    var manualOverride by rememberSaveable { mutableStateOf<Boolean?>(null) }
    // 实际模式 = 手动覆盖优先，否则自动检测
    val workModeActive = manualOverride ?: inputState.isWorkMode

    // 模式变化时提示（跟踪实际模式变化，非仅硬件检测变化）
    var lastWorkMode by remember { mutableStateOf(workModeActive) }
    // Message for the mode banner; null hides it through the AnimatedVisibility near the end of
    // the root Box.
    var showWorkModeToast by remember { mutableStateOf<String?>(null) }
    // Restarts on every change of the effective mode. Because lastWorkMode starts equal to the
    // first value, no banner appears when the screen opens. If the mode flips again within the
    // two-second delay, the running effect is cancelled before it clears the message, and the new
    // run shows its own message and clears it two seconds later.
    LaunchedEffect(workModeActive) {
        if (workModeActive != lastWorkMode) {
            // For example, going from touch to work mode shows the work-mode text. lastWorkMode is
            // updated before the delay, so even a cancelled run leaves it matching the mode it
            // announced.
            showWorkModeToast = if (workModeActive) "进入工作模式" else "进入触屏模式"
            lastWorkMode = workModeActive
            delay(2000)
            showWorkModeToast = null
        }
    }

    // IME: 默认使用 Compose WindowInsets
    val standardImePadding = WindowInsets.ime.asPaddingValues().calculateBottomPadding()

    // 传统 IME 高度跟踪（降级兜底用，单位 px）
    val fallbackImeHeight = remember { mutableIntStateOf(0) }

    // 部分国产 ROM 上 WindowInsets.ime 可能返回0，使用传统 getWindowVisibleDisplayFrame 兜底
    val needsImeFallback = remember { ChineseRomHelper.needsImeFallback }

    // Keyed on Unit, so the window setup and listener registration run once when the screen enters
    // composition. onDispose undoes only the listener.
    DisposableEffect(Unit) {
        // 配置国产 ROM 沉浸式
        val activity = context as? Activity
        // The safe cast gives null when the context is not an Activity, and then the ROM-specific
        // window setup is skipped entirely.
        activity?.let {
            it.window.configureForChineseRom()
            if (ChineseRomHelper.isAdjustResizeBrokenWithImmersive) {
                it.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
        }

        // 传统 ViewTreeObserver 方案（仅在需要降级的设备上启用）
        var listener: ViewTreeObserver.OnGlobalLayoutListener? = null
        // needsImeFallback was remembered once, so whether the listener exists is fixed for the
        // life of this effect.
        if (needsImeFallback) {
            val rootView = view.rootView
            // Runs after every layout pass of the window, so the stored keyboard height follows
            // the keyboard as it opens, changes size and closes.
            listener = ViewTreeObserver.OnGlobalLayoutListener {
                val r = Rect()
                rootView.getWindowVisibleDisplayFrame(r)
                val screenHeight = rootView.rootView.height
                // Keyboard height is the gap between the bottom of the visible display frame and
                // the full height of the root view, in pixels.
                val keypadHeight = screenHeight - r.bottom
                // 阈值 15% 屏幕高度，排除导航栏
                fallbackImeHeight.intValue = if (keypadHeight > screenHeight * 0.15) keypadHeight else 0
            }
            rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        }

        // Removes the listener only when one was added, so devices that use Compose insets do
        // nothing on dispose.
        onDispose {
            listener?.let {
                view.rootView.viewTreeObserver.removeOnGlobalLayoutListener(it)
            }
        }
    }

    // 最终 IME padding：需要降级且传统方案测得高度时使用降级值，否则使用 Compose insets
    val imePadding = if (needsImeFallback && fallbackImeHeight.intValue > 0)
        // Fallback pixels are converted with the current density; for example, 900px at density
        // 3.0 gives 300dp. A zero fallback reading falls through to the Compose inset, so a hidden
        // keyboard yields 0dp on either path.
        with(density) { fallbackImeHeight.intValue.toDp() }
    else
        standardImePadding
    // Any nonzero bottom padding counts as an open keyboard. This flag is passed only to the
    // touch-mode rich editor.
    val imeVisible = imePadding > 0.dp

    // 加载章节
    LaunchedEffect(chapterId) { viewModel.loadChapter(chapterId, volumeId, bookId) }

    // 插入从图库选择的图片
    LaunchedEffect(Unit) { viewModel.insertImageIfSelected() }

    // 系统返回键处理（当前未启用）
    BackHandler(enabled = false) {
        scope.launch { exitChapter(viewModel, navController) }
    }

    // 工作模式键盘快捷键：Ctrl+S 保存，Ctrl+Z 撤销，Ctrl+Shift+Z / Ctrl+Y 重做（按键抬起时执行）
    val keyModifier = if (workModeActive) {
        // Seen before the focused text field (preview), every branch that matches a shortcut
        // returns true on both KeyDown and KeyUp, so neither event reaches the text field, whose
        // own undo would otherwise run too. The action itself runs only on KeyUp, so holding the
        // keys with auto-repeat still triggers one save, undo or redo per press.
        Modifier.onPreviewKeyEvent { keyEvent ->
            val isKeyUp = keyEvent.type == KeyEventType.KeyUp
            when {
                // Shift is tested in every branch so the shortcuts never overlap. Ctrl+Z without
                // Shift is undo and with Shift is redo. Ctrl+Shift+S matches nothing here and
                // reaches the else branch, passing through untouched.
                keyEvent.key == Key.S && keyEvent.isCtrlPressed && !keyEvent.isShiftPressed -> {
                    // Launched in the screen scope so the key handler returns its Boolean at once
                    // instead of waiting for the save.
                    if (isKeyUp) scope.launch { manualSave(viewModel, context) }
                    true
                }
                keyEvent.key == Key.Z && keyEvent.isCtrlPressed && !keyEvent.isShiftPressed -> {
                    if (isKeyUp) {
                        viewModel.undo()
                    }
                    true
                }
                (keyEvent.key == Key.Z && keyEvent.isCtrlPressed && keyEvent.isShiftPressed) ||
                (keyEvent.key == Key.Y && keyEvent.isCtrlPressed && !keyEvent.isShiftPressed) -> {
                    if (isKeyUp) {
                        viewModel.redo()
                    }
                    true
                }
                else -> false
            }
        }
    } else {
        // In touch mode no shortcuts are intercepted, so Ctrl combinations reach the focused text
        // field unchanged.
        Modifier
    }

    // The key modifier sits on the root Box, so its preview handler sees key events before
    // whichever text field inside holds focus. hazeSource here marks the whole page as the content
    // the floating bars blur.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .hazeSource(state = hazeState)
            .then(keyModifier),
        contentAlignment = Alignment.TopStart
    ) {
        // Switching modes replaces the whole subtree. Anything remembered inside a branch, such as
        // the toolbar scroll position or the title focus requester, starts fresh after each
        // switch.
        if (workModeActive) {
            // ═══════════════════════════════════════
            // 工作模式布局（简洁头部 + 宽容界限 + 右侧工具栏 + 底部状态栏）
            // ═══════════════════════════════════════
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .navigationBarsPadding()
                    .imePadding()
            ) {
                // ── 简洁头部：书名 + 章节标题 ──
                Surface(
                    color = MaterialTheme.colorScheme.surfaceContainer,
                    tonalElevation = 2.dp
                ) {
                    // The enclosing work-layout Column uses Modifier.imePadding from Compose
                    // insets. The fallback keyboard height computed above is applied only in the
                    // touch layout.
                    ChapterEditHeader(bookName = bookName, chapterTitle = chapterTitle)
                }

                // ── 中间区域：宽容界限编辑 + 右侧工具栏 ──
                Row(modifier = Modifier.weight(1f).fillMaxWidth()) {
                    // 编辑区（居中约 72% 屏宽，最大 820dp，最小 360dp）
                    BoxWithConstraints(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .background(MaterialTheme.colorScheme.background),
                        contentAlignment = Alignment.TopCenter
                    ) {
                        val screenW = maxWidth
                        // Frame width is 72% of the available width, clamped to 360..820dp. For
                        // example, 1000dp gives 720dp, 1200dp gives 864dp capped to 820dp, and
                        // 400dp gives 288dp raised to 360dp.
                        val frameW = (screenW * 0.72f).coerceAtMost(820.dp).coerceAtLeast(360.dp)
                        // The frame is centred by the box's TopCenter alignment, so wide screens
                        // get equal margins on both sides of the text.
                        Column(
                            modifier = Modifier
                                .width(frameW)
                                .fillMaxHeight()
                        ) {
                            // ── 工作模式：标题输入框 ──
                            BasicTextField(
                                value = chapterTitle,
                                onValueChange = { newTitle ->
                                    viewModel.setTitle(newTitle)
                                },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 24.dp, vertical = 20.dp),
                                textStyle = TextStyle(
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = 22.sp,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center
                                ),
                                cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                                singleLine = true,
                                decorationBox = { inner ->
                                    ChapterTitleDecoration(value = chapterTitle, innerTextField = inner)
                                }
                            )
                            HorizontalDivider(
                                modifier = Modifier.padding(horizontal = 24.dp, vertical = 4.dp),
                                thickness = 0.5.dp,
                                color = MaterialTheme.colorScheme.outlineVariant
                            )

                            // ── 正文编辑器 ──
                            WorkModeEditor(
                                content = content,
                                onContentChange = { viewModel.setContent(it) },
                                fontSize = fontSize,
                                lineHeightScale = lineSpacing,
                                bookId = viewModel.bookId,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f)
                            )
                        }
                    }

                    // ── 右侧垂直工具栏 ──
                    Surface(
                        color = MaterialTheme.colorScheme.surfaceContainer,
                        tonalElevation = 2.dp
                    ) {
                        // A fixed 48dp rail holding 36dp buttons spaced 2dp apart. The editor box
                        // beside it takes all remaining width through its weight.
                        Column(
                            modifier = Modifier
                                .fillMaxHeight()
                                .width(48.dp)
                                .padding(vertical = 8.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(2.dp)
                        ) {
                            // Goes through saveAndExit in the screen scope rather than popping the
                            // back stack directly, unlike the contents button lower in the rail.
                            IconButton(
                                onClick = { scope.launch { saveAndExit(viewModel, navController) } },
                                modifier = Modifier.size(36.dp)
                            ) {
                                Icon(ArrowBackIcon, contentDescription = "保存并退出", modifier = Modifier.size(20.dp))
                            }
                            // Sets the override to touch mode. Nothing on this screen sets the
                            // override back to null, so once either switch button is used,
                            // hardware changes no longer switch the mode.
                            IconButton(
                                onClick = { manualOverride = false },
                                modifier = Modifier.size(36.dp)
                            ) {
                                Icon(Icons.Outlined.Keyboard, contentDescription = "切换触屏模式", modifier = Modifier.size(20.dp))
                            }
                            // Opens the reader route for this chapter's book, built from the view
                            // model's bookId.
                            IconButton(
                                onClick = { navController.navigate("book_reader/${viewModel.bookId}") },
                                modifier = Modifier.size(36.dp)
                            ) {
                                Icon(Icons.AutoMirrored.Filled.MenuBook, contentDescription = "阅读", modifier = Modifier.size(20.dp))
                            }
                            // Copies the stored size into the draft before opening, so the dialog
                            // always starts at the stored value rather than a leftover draft.
                            IconButton(
                                onClick = { currentFontSize.floatValue = viewModel.fontSize; showFontSizeDialog.value = true },
                                modifier = Modifier.size(36.dp)
                            ) {
                                Icon(Icons.Outlined.FormatSize, contentDescription = "字号", modifier = Modifier.size(20.dp))
                            }
                            // Disabled when there is nothing to undo. The icon tint is dimmed to
                            // 40% alpha by hand to match that state.
                            IconButton(
                                onClick = { viewModel.undo() },
                                modifier = Modifier.size(36.dp),
                                enabled = canUndo
                            ) {
                                Icon(Icons.AutoMirrored.Outlined.Undo, contentDescription = "撤销", modifier = Modifier.size(20.dp),
                                    tint = if (canUndo) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f))
                            }
                            IconButton(
                                onClick = { viewModel.redo() },
                                modifier = Modifier.size(36.dp),
                                enabled = canRedo
                            ) {
                                Icon(Icons.AutoMirrored.Outlined.Redo, contentDescription = "重做", modifier = Modifier.size(20.dp),
                                    tint = if (canRedo) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f))
                            }
                            // enableIndent holds the value from before the click, so the toast
                            // tests its negation. Turning indent on from false therefore shows the
                            // enabled message.
                            IconButton(
                                onClick = {
                                    viewModel.enableIndent = !enableIndent
                                    Toast.makeText(context,
                                        if (!enableIndent) "首行缩进已开启" else "首行缩进已关闭",
                                        Toast.LENGTH_SHORT).show()
                                },
                                modifier = Modifier.size(36.dp)
                            ) {
                                // The icon and tint show the current indent state: align-left with
                                // normal tint when on, indent-decrease with the variant tint when
                                // off.
                                Icon(
                                    if (enableIndent) Icons.Outlined.FormatAlignLeft else Icons.Outlined.FormatIndentDecrease,
                                    contentDescription = "首行缩进",
                                    modifier = Modifier.size(20.dp),
                                    tint = if (enableIndent) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                            // ── 保存按钮（短按手动保存 / 长按开关自动保存）──
                            SaveToolIcon(
                                autoSaveEnabled = autoSaveEnabled,
                                onManualSave = { scope.launch { manualSave(viewModel, context) } },
                                onToggleAutoSave = {
                                    viewModel.autoSaveEnabled = !autoSaveEnabled
                                    Toast.makeText(context,
                                        if (!autoSaveEnabled) "自动保存已开启" else "自动保存已关闭",
                                        Toast.LENGTH_SHORT).show()
                                }
                            )
                            // Opens the asset library for this book. The LaunchedEffect(Unit) near
                            // the top calls insertImageIfSelected each time this screen enters
                            // composition.
                            IconButton(
                                onClick = { navController.navigate("asset_library/${viewModel.bookId}") },
                                modifier = Modifier.size(36.dp)
                            ) {
                                Icon(Icons.Outlined.Image, contentDescription = "插入插图", modifier = Modifier.size(20.dp))
                            }
                            // Pops the back stack directly, without going through saveAndExit as
                            // the back arrow does.
                            IconButton(
                                onClick = { navController.popBackStack() },
                                modifier = Modifier.size(36.dp)
                            ) {
                                Icon(Icons.Outlined.Menu, contentDescription = "目录", modifier = Modifier.size(20.dp))
                            }
                        }
                    }
                }

                // ── 底部状态栏 ──
                Surface(
                    color = MaterialTheme.colorScheme.surfaceContainer,
                    tonalElevation = 2.dp
                ) {
                    // A thin 28dp strip, with mode and book name pushed to the left and save state
                    // and word count to the right by SpaceBetween.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(28.dp)
                            .padding(horizontal = 16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(Icons.Outlined.Keyboard, contentDescription = null, modifier = Modifier.size(14.dp).alpha(0.7f))
                            Text("工作模式", fontSize = 11.sp, fontWeight = FontWeight.Medium, color = MaterialTheme.colorScheme.primary)
                            Text("·", fontSize = 11.sp, color = MaterialTheme.colorScheme.outline)
                            Text("《$bookName》", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // While a save runs, the label switches to the primary-coloured
                            // in-progress text; otherwise the saved label is shown.
                            if (saving) { Text("保存中…", fontSize = 11.sp, color = MaterialTheme.colorScheme.primary) }
                            else { Text("已自动保存", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                            Text("·", fontSize = 11.sp, color = MaterialTheme.colorScheme.outline)
                            // wordCount is shown as collected from the view model, with no
                            // formatting applied.
                            Text("$wordCount 字", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                }
            }
        } else {
            // ═══════════════════════════════════════
            // 触屏模式布局
            // ═══════════════════════════════════════

            // 顶部浮动工具栏
            val toolbarBgColor = MaterialTheme.colorScheme.background.copy(alpha = 0.92f)
            // The top bar is painted at 92% opacity over the haze blur. Its height is a 36dp
            // button plus 6dp padding above and below, 48dp in total, which matches the spacer
            // that pushes the content below it.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .hazeEffect(state = hazeState),
                color = toolbarBgColor,
                tonalElevation = 0.dp
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 4.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The back arrow in touch mode also goes through saveAndExit, the same as the
                    // work-mode rail.
                    IconButton(
                        onClick = { scope.launch { saveAndExit(viewModel, navController) } },
                        modifier = Modifier.size(36.dp)
                    ) { Icon(ArrowBackIcon, "返回", modifier = Modifier.size(20.dp)) }

                    // When collapsed, only the word count remains, centred by two equal weighted
                    // spacers between the back button and the settings button.
                    if (toolbarCollapsed.value) {
                        Spacer(Modifier.weight(1f))
                        Text("$wordCount 字", fontSize = 13.sp, fontWeight = FontWeight.Medium, color = MaterialTheme.colorScheme.onSurface)
                        Spacer(Modifier.weight(1f))
                    } else {
                        // When expanded, the word count sits at the left, the tool icons scroll
                        // sideways in the weighted middle, and the save and image buttons stay
                        // fixed after the scrolling strip.
                        Text("$wordCount 字", fontSize = 13.sp, fontWeight = FontWeight.Medium, color = MaterialTheme.colorScheme.onSurface, modifier = Modifier.padding(start = 4.dp))
                        // Remembered inside the expanded branch, so collapsing and expanding again
                        // returns the icon strip to its start.
                        val scrollState = rememberScrollState()
                        Row(
                            modifier = Modifier.weight(1f).horizontalScroll(scrollState),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(0.dp)
                        ) {
                            // Forces work mode through the same override that the work-mode rail
                            // sets to false.
                            TopToolIcon(Icons.Outlined.Keyboard, "切换工作模式", onClick = { manualOverride = true })
                            TopToolIcon(Icons.AutoMirrored.Filled.MenuBook, "阅读", onClick = { navController.navigate("book_reader/${viewModel.bookId}") })
                            // Resets the draft to the stored size before opening, the same as the
                            // work-mode rail.
                            TopToolIcon(Icons.Outlined.FormatSize, "字号", onClick = { currentFontSize.floatValue = viewModel.fontSize; showFontSizeDialog.value = true })
                            TopToolIcon(Icons.AutoMirrored.Outlined.Undo, "撤销", enabled = canUndo, onClick = { viewModel.undo() })
                            TopToolIcon(Icons.AutoMirrored.Outlined.Redo, "重做", enabled = canRedo, onClick = { viewModel.redo() })
                            // Like the rail's contents button, this pops without saving first.
                            TopToolIcon(Icons.Outlined.Menu, "目录", onClick = { navController.popBackStack() })

                            VerticalDivider(
                                modifier = Modifier.height(20.dp).padding(horizontal = 2.dp),
                                thickness = 1.dp, color = MaterialTheme.colorScheme.outlineVariant
                            )
                            // The icon choice and the negated toast condition follow the same rule
                            // as the work-mode indent button.
                            TopToolIcon(
                                icon = if (enableIndent) Icons.Outlined.FormatAlignLeft else Icons.Outlined.FormatIndentDecrease,
                                label = "首行缩进",
                                onClick = {
                                    viewModel.enableIndent = !enableIndent
                                    Toast.makeText(context,
                                        if (!enableIndent) "首行缩进已开启" else "首行缩进已关闭",
                                        Toast.LENGTH_SHORT).show()
                                }
                            )
                        }
                        // ── 保存按钮（短按手动保存 / 长按开关自动保存）──
                        SaveToolIcon(
                            autoSaveEnabled = autoSaveEnabled,
                            onManualSave = { scope.launch { manualSave(viewModel, context) } },
                            onToggleAutoSave = {
                                viewModel.autoSaveEnabled = !autoSaveEnabled
                                Toast.makeText(context,
                                    if (!autoSaveEnabled) "自动保存已开启" else "自动保存已关闭",
                                    Toast.LENGTH_SHORT).show()
                            }
                        )
                        // The trailing lambda is the onClick parameter, opening the asset library
                        // for this book.
                        TopToolIcon(Icons.Outlined.Image, "插入插图") { navController.navigate("asset_library/${viewModel.bookId}") }
                    }

                    // Flips the saveable collapse flag, which chooses between the two toolbar
                    // branches above.
                    IconButton(
                        onClick = { toolbarCollapsed.value = !toolbarCollapsed.value },
                        modifier = Modifier.size(36.dp)
                    ) {
                        // Tinted primary while collapsed. The description names the action a tap
                        // will perform, not the current state.
                        Icon(
                            Icons.Outlined.Settings,
                            contentDescription = if (toolbarCollapsed.value) "展开工具栏" else "收起工具栏",
                            modifier = Modifier.size(20.dp),
                            tint = if (toolbarCollapsed.value) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface
                        )
                    }
                }
            }

            // 内容区域
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .navigationBarsPadding()
            ) {
                // 48dp equals the top bar's height. Both the bar and this column apply
                // statusBarsPadding, so the title starts just below the bar.
                Spacer(Modifier.height(48.dp))

                // 章节标题输入
                val titleFocusRequester = remember { FocusRequester() }
                // Same title binding as in work mode, but 20sp, with a focus requester attached.
                BasicTextField(
                    value = chapterTitle,
                    onValueChange = { newTitle ->
                        viewModel.setTitle(newTitle)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(titleFocusRequester)
                        .padding(horizontal = 24.dp, vertical = 16.dp),
                    textStyle = TextStyle(
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    ),
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                    singleLine = true,
                    decorationBox = { inner ->
                        ChapterTitleDecoration(value = chapterTitle, innerTextField = inner)
                    }
                )

                // Bottom padding adds 48dp for the floating info bar to the keyboard height chosen
                // above, so the last lines can scroll clear of both. For example, a 300dp keyboard
                // gives 348dp. isKeyboardOpen is the same keyboard signal.
                ChapterRichEditor(
                    content = content,
                    onContentChange = { viewModel.setContent(it) },
                    fontSize = fontSize,
                    lineHeightRatio = lineSpacing,
                    bookId = viewModel.bookId,
                    bottomPadding = 48.dp + imePadding,
                    isKeyboardOpen = imeVisible,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = if (isTablet) 40.dp else 20.dp)
                )
            }

            // 底部信息栏（键盘弹出时随键盘上移）
            Surface(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .offset(y = -imePadding)
                    .navigationBarsPadding()
                    .hazeEffect(state = hazeState),
                color = toolbarBgColor,
                tonalElevation = 0.dp
            ) {
                // The enclosing Surface is moved up by imePadding through offset. This changes
                // only where it is placed, not layout, so it rides on top of the keyboard while
                // the content column keeps its size.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("《$bookName》", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    // ifBlank shows the placeholder for empty or whitespace-only titles.
                    Text(chapterTitle.ifBlank { "未命名章节" }, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }

        // 状态覆盖层
        if (saving) {
            // Drawn after both layouts in the root Box, so it sits above them in the top-right
            // corner, 60dp down, whichever mode is active.
            CircularProgressIndicator(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 60.dp, end = 16.dp)
                    .size(16.dp),
                color = MaterialTheme.colorScheme.primary,
                strokeWidth = 2.dp
            )
        }

        // 模式切换提示
        AnimatedVisibility(
            visible = showWorkModeToast != null,
            modifier = Modifier.padding(top = 80.dp),
            enter = fadeIn() + slideInVertically { -it },
            exit = fadeOut() + slideOutVertically { -it }
        ) {
            // The colour follows the current mode, which by the time the banner appears is the
            // mode just entered.
            Surface(
                shape = RoundedCornerShape(20.dp),
                color = if (workModeActive)
                    MaterialTheme.colorScheme.primaryContainer
                else
                    MaterialTheme.colorScheme.secondaryContainer,
                tonalElevation = 0.dp,
                shadowElevation = 8.dp
            ) {
                // Receives the current mode and the banner text.
                ModeSwitchToastContent(active = workModeActive, message = showWorkModeToast)
            }
        }

        // 字号对话框
        if (showFontSizeDialog.value) {
            // The slider and buttons change only the draft. Confirm writes it with setFontSize and
            // closes. Dismiss, including a tap outside routed through onDismissRequest, restores
            // the draft to the stored size.
            FontSizeDialog(
                currentSize = currentFontSize.floatValue,
                onSizeChange = { currentFontSize.floatValue = it },
                onConfirm = {
                    viewModel.setFontSize(currentFontSize.floatValue)
                    showFontSizeDialog.value = false
                },
                onDismiss = {
                    currentFontSize.floatValue = viewModel.fontSize
                    showFontSizeDialog.value = false
                }
            )
        }
    }
}

/** 字号调节对话框 */
@Composable
private fun FontSizeDialog(
    currentSize: Float,
    onSizeChange: (Float) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // Stateless: currentSize comes from the caller and every change goes back through
    // onSizeChange, so the caller's draft is the only copy of the shown value.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = onConfirm, shape = RoundedCornerShape(12.dp)) { DialogConfirmContent() }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { DialogDismissContent() }
        },
        title = { DialogTitleContent() },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // toInt truncates, so a draft of 17.6 shows as 17 sp.
                Text(
                    "当前大小：${currentSize.toInt()} sp",
                    style = MaterialTheme.typography.bodyLarge
                )
                // 预览
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = MaterialTheme.colorScheme.surfaceContainerLow
                ) {
                    FontSizePreview(currentSize = currentSize)
                }
                // 减小 / 滑块 / 增大
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Moves 2sp down from the current value and clamps to 10..40; for example, 11
                    // goes to 10 and 10 stays 10. It does not snap, so an odd starting size stays
                    // odd.
                    TextButton(onClick = { onSizeChange((currentSize - 2f).coerceIn(10f, 40f)) }) { DialogDecreaseContent() }
                    // Fourteen steps split 10..40 into fifteen 2sp intervals, so dragging reports
                    // 10, 12 and so on up to 40.
                    Slider(
                        value = currentSize,
                        onValueChange = { onSizeChange(it) },
                        modifier = Modifier.weight(1f),
                        valueRange = 10f..40f,
                        steps = 14
                    )
                    // Moves 2sp up and clamps at 40; for example, 39 goes to 40 and 40 stays 40.
                    TextButton(onClick = { onSizeChange((currentSize + 2f).coerceIn(10f, 40f)) }) { DialogIncreaseContent() }
                }
            }
        },
        shape = RoundedCornerShape(24.dp)
    )
}

/**
 * 保存工具图标（双模式）
 * - 短按：执行一次立即保存
 * - 长按：开关自动保存模式（开启时高亮背景并使用主色图标，关闭时使用常规颜色）
 */
@Composable
private fun SaveToolIcon(
    autoSaveEnabled: Boolean,
    onManualSave: () -> Unit,
    onToggleAutoSave: () -> Unit
) {
    // A Box with combinedClickable replaces IconButton so one target handles both tap and long
    // press. clip comes before background and clickable so the highlight and ripple take the
    // rounded 8dp shape. The 36dp size matches the other tool buttons.
    Box(
        modifier = Modifier
            .size(36.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(if (autoSaveEnabled) MaterialTheme.colorScheme.primaryContainer else Color.Transparent)
            .combinedClickable(
                onClick = onManualSave,
                onLongClick = onToggleAutoSave
            ),
        contentAlignment = Alignment.Center
    ) {
        // The description changes with the state so screen readers announce what a long press will
        // do.
        Icon(
            imageVector = Icons.Outlined.Save,
            contentDescription = if (autoSaveEnabled) "自动保存中（长按关闭）" else "手动保存（长按开启自动保存）",
            modifier = Modifier.size(20.dp),
            tint = if (autoSaveEnabled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface
        )
    }
}

/**
 * Shared icon button for the touch top bar, with 36dp targets and 20dp icons. A disabled icon dims
 * to 30% alpha, against 40% on the work-mode rail.
 */
@Composable
private fun TopToolIcon(
    icon: ImageVector,
    label: String,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // enabled is passed to IconButton so a disabled tool ignores taps, not just looks dimmed.
    IconButton(
        onClick = onClick,
        modifier = Modifier.size(36.dp),
        enabled = enabled
    ) {
        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.size(20.dp),
            tint = if (enabled) MaterialTheme.colorScheme.onSurface
                   else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.30f)
        )
    }
}
