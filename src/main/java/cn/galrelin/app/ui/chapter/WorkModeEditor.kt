/*
 * Renders chapter content as an editable, vertically scrolling column that holds one text field or
 * image view for each block parseBlocks returns for the content and book. Each block index is
 * paired with a random key in blockKeys, and each text field's value lives in textStates under
 * that key. Every text edit or image removal is rebuilt through rebuildContent and passed to
 * onContentChange. Field heights, text layouts and the focused index recorded during layout feed
 * computeTargetScroll, which scrolls so the cursor sits a fixed margin above the viewport bottom.
 */
package cn.galrelin.app.ui.chapter

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.util.UUID

import kotlin.ranges.coerceIn

@Composable
fun WorkModeEditor(
    content: String,
    onContentChange: (String) -> Unit,
    fontSize: Float,
    lineHeightScale: Float,
    bookId: Long,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current

    // Reparsed whenever the content string or book changes, so blocks follow the content passed in
    // rather than the field states.
    val blocks = remember(content, bookId) {
        parseBlocks(content, bookId, context.filesDir)
    }

    // Keys are made once here; later changes in block count are handled by the effect below, which
    // appends keys or trims from the end, so the blocks that remain keep the keys they had.
    val blockKeys = remember {
        val list = mutableStateListOf<String>()
        while (list.size < blocks.size) list.add(UUID.randomUUID().toString())
        while (list.size > blocks.size) if (list.isNotEmpty()) list.removeAt(list.lastIndex)
        list
    }

    LaunchedEffect(blocks.size) {
        while (blockKeys.size < blocks.size) blockKeys.add(UUID.randomUUID().toString())
        while (blockKeys.size > blocks.size) if (blockKeys.isNotEmpty()) blockKeys.removeAt(blockKeys.lastIndex)
    }

    // Keyed by block key rather than index, so a field's selection and text stay with the same key
    // across recompositions.
    val textStates = remember { mutableStateMapOf<String, TextFieldValue>() }
    val touchedBlocks = remember { mutableStateMapOf<String, Boolean>() }

    val contentHash = remember(content) { content.hashCode() }
    // Only entries that are missing or whose text differs from the parsed block are replaced, with
    // the cursor put at the end. When an edit is reported and the new content parses back to the
    // same text, the entry is left alone and the user's selection survives.
    LaunchedEffect(contentHash) {
        for (i in blocks.indices) {
            val block = blocks[i]
            if (i < blockKeys.size) {
                val key = blockKeys[i]
                if (block is TextBlock && (textStates[key] == null || textStates[key]?.text != block.text)) {
                    textStates[key] = TextFieldValue(block.text, TextRange(block.text.length))
                }
            }
        }
    }

    val style = TextStyle(
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = fontSize.sp,
        lineHeight = (fontSize * lineHeightScale).sp
    )

    val scrollState = rememberScrollState()
    // -1 means no text field has focus; the scroll flow then emits -1 and does not scroll.
    val focusedBlockIndex = remember { mutableIntStateOf(-1) }
    // Both maps are keyed by block index; a block not yet measured is absent and counts as 0
    // height in getContentY.
    val blockHeights = remember { mutableStateMapOf<Int, Int>() }
    val blockLayouts = remember { mutableStateMapOf<Int, TextLayoutResult>() }

    val density = LocalDensity.current
    // For example, at a density of 2.0 the 32 dp margin is 64 px.
    val cursorMarginPx = with(density) { 32.dp.toPx().toInt() }

    BoxWithConstraints(modifier = modifier.fillMaxSize()) {
        val maxHeightPx = with(density) { maxHeight.toPx().toInt() }

        // Full scroll work mode: scroll to keep cursor within bottom margin
        LaunchedEffect(maxHeightPx) {
            // The block reads the focus index, layouts, heights and text states, so typing,
            // relayout or a block resize each produce a new target. A new viewport height (the
            // keyboard opening or closing) restarts the effect with that height.
            snapshotFlow {
                val index = focusedBlockIndex.intValue
                if (index >= 0) {
                    computeTargetScroll(maxHeightPx, cursorMarginPx, scrollState,
                        blockLayouts, blockKeys, textStates, blockHeights, index)
                } else {
                    -1
                }
            }.collect { target ->
                if (target >= 0 && target != scrollState.value) scrollState.scrollTo(target)
            }
        }

        Column(modifier = Modifier.fillMaxWidth().verticalScroll(scrollState)) {
            for (index in blocks.indices) {
                val block = blocks[index]
                // The fallback key covers a composition in which blocks has grown but the resize
                // effect has not yet added keys.
                val key = if (index < blockKeys.size) blockKeys[index] else "block_$index"
                when (block) {
                    is TextBlock -> {
                        // Until the sync effect fills the entry, the field shows the parsed text
                        // with a default selection.
                        val value = textStates[key] ?: TextFieldValue(block.text)

                        val focusRequester = remember { FocusRequester() }

                        // onValueChange stores every new value, including pure cursor moves, but
                        // only calls onContentChange when the text differs from the stored value
                        // or, if none is stored, from the parsed block.
                        BasicTextField(
                            value = value,
                            onValueChange = { newValue ->
                                val oldText = textStates[key]
                                textStates[key] = newValue
                                touchedBlocks[key] = true
                                val previousText = oldText?.text ?: block.text
                                if (previousText != newValue.text) onContentChange(rebuildContent(blocks, blockKeys, textStates))
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .focusRequester(focusRequester)
                                .onSizeChanged { blockHeights[index] = it.height }
                                .onFocusChanged {
                                    // On blur the index is cleared only if it still points at this
                                    // block, so a blur that arrives after another field took focus
                                    // does not wipe the new index.
                                    if (it.isFocused) focusedBlockIndex.intValue = index
                                    else if (focusedBlockIndex.intValue == index) focusedBlockIndex.intValue = -1
                                },
                            textStyle = style,
                            onTextLayout = { blockLayouts[index] = it },
                            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                            decorationBox = { innerTextField ->
                                textBlockDecoration(
                                    value = value,
                                    blocks = blocks,
                                    style = style,
                                    innerTextField = innerTextField
                                )
                            }
                        )
                    }

                    is ImageBlock -> {
                        // Image heights are recorded too, because getContentY sums every block
                        // above the cursor, images included.
                        Box(
                            modifier = Modifier.onSizeChanged { blockHeights[index] = it.height },
                            contentAlignment = Alignment.TopStart
                        ) {
                            ImageBlockView(block.imageData) {
                                // Removing the key moves every later key down one index, the slots
                                // their blocks take once the image is gone. The removed index is
                                // also passed to rebuildContent.
                                if (index < blockKeys.size) blockKeys.removeAt(index)
                                onContentChange(rebuildContent(blocks, blockKeys, textStates, index))
                            }
                        }
                    }
                }
            }

            // The 80 dp of trailing space raises scrollState.maxValue, so the cursor in the last
            // block can be scrolled up toward the margin line.
            Spacer(Modifier.height(80.dp))
        }
    }
}

/**
 * Returns the top of block index within the scrolling column by summing the measured heights above
 * it; heights {0: 300, 1: 500} give 800 for index 2.
 */
private fun getContentY(blockHeights: SnapshotStateMap<Int, Int>, index: Int): Int {
    var y = 0
    for (j in 0 until index) y += (blockHeights[j] ?: 0)
    return y
}

/**
 * The result is a content-space Y, measured from the column top rather than the viewport: the
 * block's top plus the cursor's height inside that block.
 */
private fun computeCursorAbsoluteY(
    blockLayouts: SnapshotStateMap<Int, TextLayoutResult>,
    blockKeys: SnapshotStateList<String>,
    textStates: SnapshotStateMap<String, TextFieldValue>,
    blockHeights: SnapshotStateMap<Int, Int>,
    index: Int
): Int {
    val blockTopY = getContentY(blockHeights, index)
    val layout = blockLayouts[index]
    val key = if (index < blockKeys.size) blockKeys[index] else null
    val state = if (key != null) textStates[key] else null
    var cursorY = 0
    if (layout != null && state != null) {
        // The layout may still belong to an older text, so the offset is clamped to the laid-out
        // length before it is passed to getCursorRect.
        val offset = state.selection.end.coerceIn(0, layout.layoutInput.text.length)
        val rect = layout.getCursorRect(offset)
        // The vertical middle of the caret is used; a rect from 100 to 160 gives 130.
        cursorY = ((rect.top + rect.bottom) / 2).toInt()
    } else {
        // With no layout or state, the block's full height is used, which treats the cursor as
        // sitting at the block's bottom.
        val h = blockHeights[index]
        if (h != null) cursorY = h
    }
    return blockTopY + cursorY
}

private fun computeTargetScroll(
    viewportHeight: Int,
    cursorMargin: Int,
    scrollState: androidx.compose.foundation.ScrollState,
    blockLayouts: SnapshotStateMap<Int, TextLayoutResult>,
    blockKeys: SnapshotStateList<String>,
    textStates: SnapshotStateMap<String, TextFieldValue>,
    blockHeights: SnapshotStateMap<Int, Int>,
    blockIndex: Int
): Int {
    val absoluteCursorY = computeCursorAbsoluteY(blockLayouts, blockKeys, textStates, blockHeights, blockIndex)
    val viewportBottom = viewportHeight
    val targetCursorY = viewportBottom - cursorMargin
    // The scroll value places the cursor exactly on the margin line. For example, a 2000 px
    // viewport with a 64 px margin gives a line at 1936, so a cursor at 2500 yields 564; a cursor
    // at 1000 gives a negative value, clamped to 0. The upper bound is never below 0.
    return (absoluteCursorY - targetCursorY).coerceIn(0, 0.coerceAtLeast(scrollState.maxValue))
}
