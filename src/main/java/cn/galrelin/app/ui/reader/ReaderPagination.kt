/*
 * Splits chapters into pages by measuring text with a TextMeasurer against the body area's pixel
 * size and sizing images from their file bounds. The style functions and padding constants are
 * shared with the page renderer, which draws the blocks produced here, so both must stay in step.
 * For each chapter the code walks the parsed blocks while tracking the height already used. It
 * starts a new page when the next image or text line would not fit.
 */
package cn.galrelin.app.ui.reader

import android.graphics.BitmapFactory
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.galrelin.app.ui.chapter.ImageBlock
import cn.galrelin.app.ui.chapter.TextBlock
import cn.galrelin.app.ui.chapter.parseBlocks
import java.io.File

// 页面版式：正文区域四周的留白（页眉、页脚各占上下留白）
internal val PageHorizontalPadding = 24.dp
internal val PageTopPadding = 44.dp
internal val PageBottomPadding = 40.dp
internal val ChapterTitleGap = 20.dp

/**
 * Line height is font size times lineSpacing, so 18 sp at 1.5 gives 27 sp lines. Measuring and
 * drawing both use this style.
 */
internal fun readerTextStyle(settings: ReaderSettings) = TextStyle(
    fontSize = settings.fontSize.sp,
    lineHeight = (settings.fontSize * settings.lineSpacing).sp,
    fontFamily = settings.fontFamily,
    lineBreak = LineBreak.Simple,
)

/**
 * The title is 6 sp larger than body text with a fixed 1.4 line-height factor.
 */
internal fun readerTitleStyle(settings: ReaderSettings) = TextStyle(
    fontSize = (settings.fontSize + 6).sp,
    lineHeight = ((settings.fontSize + 6) * 1.4f).sp,
    fontWeight = FontWeight.Bold,
    fontFamily = settings.fontFamily,
    lineBreak = LineBreak.Simple,
)

/** 图片按原始宽高比占满正文宽度，最高一页；读不出尺寸时占半个宽度的高 */
internal fun readerImageHeight(file: File, width: Int, maxHeight: Int): Int {
    val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    // inJustDecodeBounds reads only the image dimensions and allocates no pixels. When the file is
    // missing or cannot be decoded, outWidth is not positive and the fallback below applies.
    if (file.isFile) file.inputStream().buffered().use { BitmapFactory.decodeStream(it, null, opts) }
    // The product is computed in Long so large sizes cannot overflow Int. An 800×1200 image in a
    // 1000 px area gives 1500, which is then capped at maxHeight.
    val h = if (opts.outWidth > 0) (width.toLong() * opts.outHeight / opts.outWidth).toInt() else width / 2
    return h.coerceAtMost(maxHeight)
}

/**
 * 将窗口内的章节按当前字号、行距分页。width/height 是正文区域的像素尺寸，章节首页先放章节标题；
 * 每章至少一页，chapterIndex 为绝对索引（windowStart + i）。
 */
internal fun paginateChapters(
    chapters: List<ReaderChapter>,
    windowStart: Int,
    settings: ReaderSettings,
    measurer: TextMeasurer,
    width: Int,
    height: Int,
    titleGap: Int,
    filesDir: File,
): List<PaginatedPage> {
    // An area that is not laid out yet produces no pages.
    if (width <= 0 || height <= 0) return emptyList()
    val style = readerTextStyle(settings)
    val constraints = Constraints(maxWidth = width)
    val pages = mutableListOf<PaginatedPage>()
    for ((i, rc) in chapters.withIndex()) {
        val ch = rc.chapter
        val chapterPages = mutableListOf<List<ContentBlock>>()
        var current = mutableListOf<ContentBlock>()
        // The first page starts with the title's measured height plus titleGap already used.
        var used = measurer.measure(ch.title, readerTitleStyle(settings), constraints = constraints).size.height + titleGap
        fun newPage() {
            chapterPages.add(current)
            current = mutableListOf()
            used = 0
        }
        for (block in parseBlocks(ch.content, ch.bookId, filesDir)) {
            if (block is ImageBlock) {
                val h = readerImageHeight(block.imageData.imageFile, width, height)
                // A new page starts only when the current page has content. A tall image on an
                // empty page stays there, and its height is already capped at height.
                if (used + h > height && current.isNotEmpty()) newPage()
                current.add(ContentBlock.Image(block.imageData.imageFile, block.imageData.altText))
                used += h
            } else if (block is TextBlock && block.text.isNotEmpty()) {
                val text = block.text
                val layout = measurer.measure(text, style, constraints = constraints)
                var start = 0
                var top = 0f
                for (line in 0 until layout.lineCount) {
                    // The line's bottom, measured from the top of the part of this block on the
                    // current page, is compared with the space left on the page.
                    if (layout.getLineBottom(line) - top <= height - used) continue
                    // 这一行放不下：之前的行留在本页，从这一行起翻到下一页
                    val end = layout.getLineStart(line)
                    // The newline that ended the last kept line is dropped, so the page does not
                    // end with an empty line.
                    if (end > start) current.add(ContentBlock.Text(text.substring(start, end).removeSuffix("\n")))
                    // The page break is skipped when the page is empty and nothing is used, so a
                    // line taller than the whole area stays on the current page instead of
                    // producing an empty page.
                    if (current.isNotEmpty() || used > 0) newPage()
                    start = end
                    top = layout.getLineTop(line)
                }
                if (start < text.length) {
                    current.add(ContentBlock.Text(text.substring(start)))
                    // The rest of the block takes the layout's full height minus the top of its
                    // first line on this page.
                    used += (layout.size.height - top).toInt()
                }
            }
        }
        // A chapter with no content still gets one empty page.
        if (current.isNotEmpty() || chapterPages.isEmpty()) chapterPages.add(current)
        chapterPages.forEachIndexed { p, blocks ->
            pages.add(PaginatedPage(windowStart + i, p, chapterPages.size, ch.title, rc.volumeTitle, blocks))
        }
    }
    return pages
}
