/*
 * Edits a chapter string as a vertical list of text and image blocks. parseBlocks splits the
 * content into blocks, and each text block is edited in its own BasicTextField whose value lives
 * in textStates under a random per-position key from blockKeys. Every text change calls
 * rebuildContent to join all blocks back into one string and passes it to onContentChange. The
 * caller may feed that string back in as content, which re-parses the blocks. Block heights and
 * text layouts are recorded by index, and when the keyboard opens computeCursorAbsoluteY and
 * computeTargetScroll use them to scroll the focused cursor into view.
 */
package cn.galrelin.app.ui.chapter

import android.net.Uri
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import kotlinx.coroutines.delay
import java.io.File
import java.util.UUID

/**
 * 章节编辑页富文本段落编辑器
 *
 * 按段落显示，纯文本段落使用 BasicTextField 编辑。
 * 图片段落单独渲染在段落之间，不可直接编辑。
 *
 * 每段落文本变化实时同步到 onContentChange。
 *
 * 键盘联动: 键盘弹出时滚动到光标位置。
 */
@Composable
fun ChapterRichEditor(
    content: String,
    onContentChange: (String) -> Unit,
    fontSize: Float,
    lineHeightRatio: Float,
    bookId: Long,
    bottomPadding: Dp = 0.dp,
    isKeyboardOpen: Boolean = false,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current

    // ── 解析内容为有序段落列表 ──
    val blocks = remember(content, bookId) {
        // The blocks are re-parsed whenever content or bookId changes, including when the caller
        // echoes back the string this editor emitted.
        parseBlocks(content, bookId, context.filesDir)
    }

    // ── 稳定 ID 列表 ──
    val blockKeys = remember { mutableStateListOf<String>().apply {
        // Keys are assigned by position, not by block identity, so after a re-parse the key at
        // index i belongs to whatever block now sits at i.
        repeat(blocks.size) { add(UUID.randomUUID().toString()) }
    }}

    // 同步 blockKeys 数量
    LaunchedEffect(blocks.size) {
        // The key count is matched to the block count by adding or removing only at the end, so
        // the keys at surviving indices keep their text states.
        while (blockKeys.size < blocks.size) blockKeys.add(UUID.randomUUID().toString())
        while (blockKeys.size > blocks.size) if (blockKeys.isNotEmpty()) blockKeys.removeAt(blockKeys.lastIndex)
    }

    // 每个文本段落的 TextFieldValue 状态
    val textStates = remember { mutableStateMapOf<String, TextFieldValue>() }

    // 记录哪些块被用户编辑过
    val touchedBlocks = remember { mutableStateMapOf<String, Boolean>() }

    // content 变化时，同步文本块状态
    val contentHash = remember(content) { content.hashCode() }
    // This runs after composition, so blockKeys may still be shorter than blocks, and the index
    // check skips those positions. Only states whose text differs are replaced, with the cursor
    // moved to the end. For example, typing "a" into a block "Hi" stores "Hia" with the cursor at
    // 3. The re-parsed block is also "Hia", so the state and its cursor are left alone.
    LaunchedEffect(contentHash) {
        blocks.forEachIndexed { i, block ->
            if (i < blockKeys.size && block is TextBlock) {
                val key = blockKeys[i]
                if (textStates[key]?.text != block.text) {
                    textStates[key] = TextFieldValue(block.text, TextRange(block.text.length))
                }
            }
        }
    }

    // The line height is fontSize times the ratio, so 16 and 1.5 give 24.sp.
    val textStyle = TextStyle(
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = fontSize.sp,
        lineHeight = (fontSize * lineHeightRatio).sp
    )

    val scrollState = rememberScrollState()
    // The value -1 means no text block has focus. Both keyboard effects do nothing while it is -1.
    var focusedBlockIndex by remember { mutableIntStateOf(-1) }

    // ── 布局追踪 ──
    val blockHeights = remember { mutableStateMapOf<Int, Int>() }
    // Both maps are keyed by block index rather than block key. Heights include image blocks, so
    // text offsets below an image count its height.
    val blockLayouts = remember { mutableStateMapOf<Int, TextLayoutResult>() }

    // 像素边距（用于键盘弹出滚动）
    val marginPx = with(LocalDensity.current) { 24.dp.toPx().toInt() }

    // ── 渲染块列表，底部留白由外部传入 bottomPadding ──
    BoxWithConstraints(modifier = modifier
        .fillMaxWidth()
        .padding(bottom = bottomPadding)) {

        // ── 焦点/键盘联动滚动 ──
        var scrolledToCursor by remember { mutableStateOf(false) }

        // This effect waits 50 ms, then scrolls once per keyboard opening so the cursor sits
        // marginPx above the bottom of the viewport. scrolledToCursor blocks repeat scrolls until
        // the keyboard closes and resets it.
        LaunchedEffect(isKeyboardOpen) {
            when {
                // 键盘展开 + 有焦点 → 滚动到光标
                isKeyboardOpen && !scrolledToCursor && focusedBlockIndex >= 0 -> {
                    delay(50)
                    val dest = computeTargetScroll(scrollState, marginPx, blockLayouts, blockKeys, textStates, blockHeights, focusedBlockIndex)
                    scrollState.animateScrollTo(dest)
                    scrolledToCursor = true
                }
                // 键盘关闭 → 重置
                !isKeyboardOpen -> {
                    scrolledToCursor = false
                }
            }
        }

        // 键盘展开后，确保光标不在顶部安全边距之内
        LaunchedEffect(isKeyboardOpen) {
            // This effect is keyed on the same value as the one above, so both run for each
            // keyboard change. After 300 ms it scrolls up only if the cursor lies inside the top
            // margin. For example, with cursor 100, scroll 90 and margin 24, 100 < 114, so the
            // target is 76.
            if (isKeyboardOpen && focusedBlockIndex >= 0) {
                delay(300) // 等待键盘弹出后的布局稳定
                val cursorAbsoluteY = computeCursorAbsoluteY(blockLayouts, blockKeys, textStates, blockHeights, focusedBlockIndex)
                val visibleTop = scrollState.value
                val topUnsafe = marginPx // 顶部安全边距
                if (cursorAbsoluteY < visibleTop + topUnsafe) {
                    // 光标在顶部安全边距以上 → 向上滚动
                    val target = (cursorAbsoluteY - marginPx).coerceIn(0, maxOf(0, scrollState.maxValue))
                    scrollState.animateScrollTo(target)
                }
            }
        }

        // The whole block list scrolls as one column, so an offset from getContentY is a position
        // in this scroll content.
        Column(modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(scrollState)
        ) {
            // Until the key-sync effect catches up, index i uses the fallback key "block_$i".
            blocks.forEachIndexed { i, block ->
                val key = blockKeys.getOrElse(i) { "block_$i" }

                when (block) {
                    is TextBlock -> {
                        // With no stored state yet, the field shows the parsed text with a default
                        // selection.
                        val textValue = textStates[key] ?: TextFieldValue(block.text)
                        val focusRequester = remember { FocusRequester() }
                        // Every new value is stored, including changes that only move the
                        // selection. Content is emitted only when the text itself changed, so
                        // moving the cursor does not rebuild the string.
                        BasicTextField(
                            value = textValue,
                            onValueChange = { newValue ->
                                val oldText = textStates[key]?.text ?: block.text
                                textStates[key] = newValue
                                touchedBlocks[key] = true
                                if (oldText != newValue.text) {
                                    // rebuildContent reads textStates after the assignment above,
                                    // so the emitted string already holds the new text.
                                    onContentChange(rebuildContent(blocks, blockKeys, textStates))
                                }
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .focusRequester(focusRequester)
                                .onSizeChanged { blockHeights[i] = it.height }
                                .onFocusChanged { fs ->
                                    if (fs.isFocused) {
                                        focusedBlockIndex = i
                                    } else if (focusedBlockIndex == i) {
                                        // Focus is cleared only if this block still owns the
                                        // index. Otherwise, when focus moves between blocks, the
                                        // old block's blur could wipe the index that the new block
                                        // just set.
                                        focusedBlockIndex = -1
                                    }
                                },
                            textStyle = textStyle,
                            onTextLayout = { blockLayouts[i] = it },
                            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                            decorationBox = { innerTextField ->
                                innerTextField()
                            }
                        )
                    }
                    is ImageBlock -> {
                        // The image height is recorded in the same index map so that cursor
                        // offsets for text blocks further down include it.
                        Box(modifier = Modifier.onSizeChanged { blockHeights[i] = it.height }) {
                            // Deleting removes the key at i right away and emits the content
                            // rebuilt with index i left out.
                            ImageBlockView(
                                imageData = block.imageData,
                                onDelete = {
                                    if (i < blockKeys.size) blockKeys.removeAt(i)
                                    onContentChange(rebuildContent(blocks, blockKeys, textStates, skipIndex = i))
                                }
                            )
                        }
                    }
                }
            }

            // 底部留白：确保最后一个段落可滚入可视区域
            Spacer(Modifier.height(80.dp))
        }
    }
}

// ─── 辅助函数 ───

// ─── 布局偏移计算 ───

private fun getContentY(blockHeights: SnapshotStateMap<Int, Int>, index: Int): Int {
    // Sums the recorded heights of all blocks before index, counting missing heights as 0. For
    // example, heights {0:120, 1:300} with index 2 give 420.
    var y = 0
    for (i in 0 until index) y += (blockHeights[i] ?: 0)
    return y
}

private fun computeCursorAbsoluteY(
    blockLayouts: SnapshotStateMap<Int, TextLayoutResult>,
    blockKeys: SnapshotStateList<String>,
    textStates: SnapshotStateMap<String, TextFieldValue>,
    blockHeights: SnapshotStateMap<Int, Int>,
    focusedBlockIndex: Int
): Int {
    // The cursor's absolute Y is the block offset plus the vertical middle of the cursor
    // rectangle.
    val cy = getContentY(blockHeights, focusedBlockIndex)
    val layout = blockLayouts[focusedBlockIndex]
    val value = if (focusedBlockIndex < blockKeys.size) textStates[blockKeys[focusedBlockIndex]] else null
    val rel = if (layout != null && value != null) {
        // The selection end is clamped to the laid-out text length because the layout can lag
        // behind the stored value. For example, a rect with top 48 and bottom 72 gives 60, so an
        // offset of 420 yields 480.
        val r = layout.getCursorRect(value.selection.end.coerceIn(0, layout.layoutInput.text.length))
        (r.top + r.bottom).toInt() / 2
    } else {
        // Without a layout or a state, the bottom of the block stands in for the cursor position.
        blockHeights[focusedBlockIndex] ?: 0
    }
    return cy + rel
}

private fun computeTargetScroll(
    scrollState: ScrollState,
    marginPx: Int,
    blockLayouts: SnapshotStateMap<Int, TextLayoutResult>,
    blockKeys: SnapshotStateList<String>,
    textStates: SnapshotStateMap<String, TextFieldValue>,
    blockHeights: SnapshotStateMap<Int, Int>,
    focusedBlockIndex: Int
): Int {
    val absY = computeCursorAbsoluteY(blockLayouts, blockKeys, textStates, blockHeights, focusedBlockIndex)
    // The target puts the cursor marginPx above the viewport bottom. For example, absY 1500,
    // viewport 800 and margin 24 give 724, which is then clamped to 0..maxValue.
    return (absY - scrollState.viewportSize + marginPx).coerceIn(0, scrollState.maxValue)
}

/**
 * 解析正文内容（含图片标记）为段落列表
 */
internal fun parseBlocks(content: String, bookId: Long, filesDir: File): List<Block> {
    val result = mutableListOf<Block>()
    // Two image forms are recognised: ![alt](path) and [img:name].
    val markdownRegex = """!\[([^\]]*)\]\(([^)]+)\)""".toRegex()
    val legacyRegex = """\[img:([^\]]+)\]""".toRegex()

    val matches = mutableListOf<Pair<IntRange, MatchResult>>()
    markdownRegex.findAll(content).forEach { matches.add(it.range to it) }
    legacyRegex.findAll(content).forEach { matches.add(it.range to it) }
    // Matches from both patterns are merged and ordered by start offset so that the text between
    // them is cut in reading order.
    if (matches.size > 1) {
        matches.sortBy { it.first.first }
    }

    var textStart = 0
    var imgIndex = 0
    for ((range, match) in matches) {
        // A match that starts inside text already consumed by an earlier match is skipped.
        if (range.first < textStart) continue
        val beforeText = content.substring(textStart, range.first)
        // Only non-empty text creates a block, so two adjacent images have no empty text block
        // between them.
        if (beforeText.isNotEmpty()) result.add(TextBlock(beforeText))
        val altText: String
        val imageName: String
        if (match.value.startsWith("![")) {
            altText = match.groupValues[1]
            // Only the last path segment is kept, so "![cover](images/a.png)" gives "a.png".
            imageName = match.groupValues[2].substringAfterLast("/")
        } else {
            altText = ""
            imageName = match.groupValues[1]
        }
        // The image file is resolved under filesDir/book_images/<bookId>/<imageName>.
        val imageFile = File(filesDir, "book_images/${bookId}/${imageName}")
        // Ids are numbered in order of appearance: img_0, img_1 and so on.
        result.add(ImageBlock(ImageData("img_$imgIndex", imageName, imageFile, altText)))
        imgIndex++
        textStart = range.last + 1
    }
    val remaining = content.substring(textStart)
    if (remaining.isNotEmpty()) result.add(TextBlock(remaining))
    // Empty content still yields one empty text block, so an editable field exists.
    if (result.isEmpty()) result.add(TextBlock(""))
    return result
}

/**
 * 将块列表重建为正文内容（含图片标记）
 */
internal fun rebuildContent(
    blocks: List<Block>,
    blockKeys: List<String>,
    textStates: Map<String, TextFieldValue>,
    skipIndex: Int = -1
): String {
    val sb = StringBuilder()
    blocks.forEachIndexed { i, block ->
        if (i == skipIndex) return@forEachIndexed
        when (block) {
            is TextBlock -> {
                val key = blockKeys.getOrElse(i) { "" }
                // Text comes from the edited state when one exists under the block's key, and
                // otherwise from the parsed text.
                sb.append(textStates[key]?.text ?: block.text)
            }
            is ImageBlock -> {
                val altText = block.imageData.altText
                val fileName = block.imageData.imageName
                if (altText.isNotEmpty())
                    // Images are written back with the bare file name. For example,
                    // "![c](dir/a.png)" becomes "![c](a.png)", and an empty alt such as
                    // "![](dir/a.png)" becomes "[img:a.png]".
                    sb.append("![$altText]($fileName)")
                else
                    sb.append("[img:$fileName]")
            }
        }
    }
    return sb.toString()
}

/**
 * 图片块渲染组件
 */
@Composable
fun ImageBlockView(
    imageData: ImageData,
    onDelete: () -> Unit
) {
    // Existence and length are checked on the file system during composition. The length is in
    // bytes, and 0 when the file is missing.
    val exists = imageData.imageFile.exists()
    val sizeKb = if (exists) imageData.imageFile.length() else 0L

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.2f))
    ) {
        // A missing or zero-length file shows the placeholder instead of starting a load.
        if (exists && sizeKb > 0) {
            // Coil loads the image from a file Uri. A load error is only logged, and the image
            // area stays in place.
            val uri = Uri.fromFile(imageData.imageFile)
            Image(
                painter = rememberAsyncImagePainter(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(uri).crossfade(true).build(),
                    onError = {
                        Log.e("ChapterRichEditor", "图片加载失败: ${imageData.imageFile.absolutePath}")
                    }
                ),
                contentDescription = imageData.altText,
                modifier = Modifier.fillMaxWidth().heightIn(min = 200.dp),
                contentScale = ContentScale.FillWidth
            )
        } else {
            // The placeholder is a fixed 100 dp box that names the missing file.
            Box(
                modifier = Modifier.fillMaxWidth().height(100.dp)
                    .background(MaterialTheme.colorScheme.errorContainer),
                contentAlignment = Alignment.Center
            ) {
                Text("图片文件不存在: ${imageData.imageName}",
                    color = MaterialTheme.colorScheme.onErrorContainer, fontSize = 12.sp)
            }
        }
        // 删除按钮
        IconButton(
            onClick = onDelete,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(4.dp)
                .size(28.dp)
        ) {
            // The button comes after the image or placeholder in the outer Box, so it draws on top
            // at the top-end corner in both cases.
            Icon(Icons.Default.Close, contentDescription = "删除图片",
                tint = MaterialTheme.colorScheme.error, modifier = Modifier.padding(2.dp))
        }
    }
}
