/*
 * Renders one precomputed PaginatedPage: a header line, the chapter title on the chapter's first
 * page, the page's text and image blocks, and a page counter. A tap handler on the full page
 * splits the width into thirds. Text blocks pass through withWikiLinks, which makes each
 * occurrence of a wiki title a clickable span that reports the entry id. The padding, title gap
 * and text styles come from the pagination code, so what is drawn matches what was measured;
 * changing one side alone would make text overflow or leave gaps.
 */
package cn.galrelin.app.ui.reader

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.galrelin.app.ui.theme.lightPrimary
import coil.compose.rememberAsyncImagePainter

/**
 * 一页正文：页眉（卷名 · 章名）、章节首页的标题、文字与图片块、页脚页码。点左三分之一翻上一页
 * （useLeftClickNext 时也翻下一页），右三分之一翻下一页，中间开关菜单；词条标题是链接。
 */
@Composable
internal fun PaginatedPageContent(
    page: PaginatedPage,
    settings: ReaderSettings,
    bgColor: Color,
    textColor: Color,
    titleColor: Color,
    wikiLinks: Map<String, Long>,
    onMenuClick: () -> Unit,
    useLeftClickNext: Boolean,
    onRightClickNext: () -> Unit,
    onLeftClickPrev: () -> Unit,
    onWikiLinkClick: (Long) -> Unit,
) {
    // rememberUpdatedState lets the running tap detector call the newest callbacks, because
    // pointerInput is keyed only on useLeftClickNext and is not restarted when the lambdas change.
    val menuClick by rememberUpdatedState(onMenuClick)
    val nextClick by rememberUpdatedState(onRightClickNext)
    val prevClick by rememberUpdatedState(onLeftClickPrev)
    Box(
        Modifier
            .fillMaxSize()
            .background(bgColor)
            .pointerInput(useLeftClickNext) {
                detectTapGestures { offset ->
                    val third = size.width / 3f
                    when {
                        offset.x < third -> if (useLeftClickNext) nextClick() else prevClick()
                        offset.x > third * 2 -> nextClick()
                        else -> menuClick()
                    }
                }
            }
    ) {
        // Blank volume or chapter titles are dropped before joining, so a book without volumes
        // shows only the chapter title and no stray separator.
        Text(
            listOf(page.volumeTitle, page.chapterTitle).filter { it.isNotBlank() }.joinToString(" · "),
            Modifier.padding(horizontal = PageHorizontalPadding).padding(top = 16.dp),
            color = textColor.copy(alpha = 0.5f),
            fontSize = 12.sp,
            maxLines = 1,
        )
        BoxWithConstraints(
            Modifier
                .fillMaxSize()
                .padding(horizontal = PageHorizontalPadding)
                .padding(top = PageTopPadding, bottom = PageBottomPadding)
        ) {
            // These pixel bounds lie inside the padding, and readerImageHeight recomputes each
            // image's height from them.
            val areaWidth = constraints.maxWidth
            val areaHeight = constraints.maxHeight
            Column {
                // Only a chapter's first page shows the title. This matches paginateChapters,
                // which charges the title height to that page only.
                if (page.pageIndexInChapter == 0) {
                    Text(page.chapterTitle, style = readerTitleStyle(settings), color = titleColor)
                    Spacer(Modifier.height(ChapterTitleGap))
                }
                for (block in page.blocks) {
                    when (block) {
                        is ContentBlock.Text -> Text(
                            withWikiLinks(block.text, wikiLinks, onWikiLinkClick),
                            style = readerTextStyle(settings),
                            color = textColor,
                        )
                        is ContentBlock.Image -> {
                            // The height is capped at areaHeight, so one image never exceeds the
                            // body area.
                            val h = readerImageHeight(block.file, areaWidth, areaHeight)
                            Image(
                                painter = rememberAsyncImagePainter(block.file),
                                contentDescription = block.altText,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(with(LocalDensity.current) { h.toDp() }),
                                contentScale = ContentScale.Fit,
                            )
                        }
                    }
                }
            }
        }
        // The counter is 1-based: pageIndexInChapter 0 with 5 pages shows "1/5".
        Text(
            "${page.pageIndexInChapter + 1}/${page.totalPagesInChapter}",
            Modifier
                .align(Alignment.BottomEnd)
                .padding(end = PageHorizontalPadding, bottom = 14.dp),
            color = textColor.copy(alpha = 0.5f),
            fontSize = 12.sp,
        )
    }
}

/** 文中每处词条标题都成为链接，点击打开该词条 */
private fun withWikiLinks(text: String, wikiLinks: Map<String, Long>, onClick: (Long) -> Unit): AnnotatedString {
    // Each title is regex-escaped, so dots or brackets match literally. Each match becomes (start,
    // exclusive end, id), and all hits from all titles are sorted by start offset.
    val hits = wikiLinks.flatMap { (title, id) ->
        Regex(Regex.escape(title)).findAll(text).map { Triple(it.range.first, it.range.last + 1, id) }.toList()
    }.sortedBy { it.first }
    // When no title occurs, the plain string is returned without building annotations.
    if (hits.isEmpty()) return AnnotatedString(text)
    return buildAnnotatedString {
        var pos = 0
        for ((start, end, id) in hits) {
            // A hit that starts inside the previous link is skipped. With titles "AB" and "B" in
            // the text "AB", "AB" sorts first and is linked, and "B" at offset 1 is dropped.
            if (start < pos) continue
            // The text between the previous link and this hit is appended unstyled.
            append(text.substring(pos, start))
            val link = LinkAnnotation.Clickable(
                "wiki_$id",
                TextLinkStyles(SpanStyle(color = lightPrimary, textDecoration = TextDecoration.Underline)),
            ) { onClick(id) }
            withLink(link) { append(text.substring(start, end)) }
            pos = end
        }
        // This appends the text after the last link, or an empty string when the last link ends
        // the text.
        append(text.substring(pos))
    }
}
