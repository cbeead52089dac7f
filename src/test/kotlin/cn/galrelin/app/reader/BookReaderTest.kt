/*
 * Drives the book reader end to end under Robolectric. Each test builds one book straight through
 * the repositories, asks the app's router to open the reader on it, then taps, presses and drags
 * on the screen. It checks what shown() reads back: the "volume · chapter" header, the
 * "page/pages" footer, the window's brightness and the mock clock's page turns. shown() walks the
 * unmerged semantics tree and keeps only placed nodes that lie across the root horizontally, so
 * pager pages held off screen never count. footer() and until() both rest on it, and one test
 * reopens the reader to check that settings were kept.
 */
package cn.galrelin.app.reader

import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.WindowManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import cn.galrelin.app.AppRule
import cn.galrelin.app.data.model.Book
import cn.galrelin.app.data.model.Chapter
import cn.galrelin.app.data.model.Volume
import cn.galrelin.app.data.model.WikiEntry
import cn.galrelin.app.ui.routeRequests
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The reader over a book of two volumes: a long chapter, one with an image, one naming a wiki entry. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BookReaderTest {
    /**
     * app.compose, app.repos and app.app, used throughout, all come from this rule.
     */
    @get:Rule val app = AppRule()
    /**
     * Set by openBook and read by open(), so open() alone reopens the same book later in a test.
     */
    private var bookId = 0L
    /**
     * Chapter titles in reading order; the contents test compares its list against this and its
     * reverse.
     */
    private val titles = listOf("第一章 启程", "第二章 插图", "第三章 相遇", "第四章 归途")

    /** Makes the book through the repositories (fillers: chapters put before 第三章) and opens the reader on it. */
    private fun openBook(fillers: Int = 0) = runBlocking {
        app.waitForSeed()
        val r = app.repos
        bookId = r.bookRepository().insert(Book(title = "长夜"))
        val v1 = r.volumeRepository().insert(Volume(bookId = bookId, title = "第一卷"))
        val v2 = r.volumeRepository().insert(Volume(bookId = bookId, title = "第二卷"))
        // Sixty lines make the first chapter span more than one page, which the first test asserts
        // as pages > 1.
        val long = (1..60).joinToString("\n") { "第${it}段，夜色很长，风从山谷里吹来。" }
        r.chapterRepository().insert(Chapter(bookId = bookId, volumeId = v1, title = titles[0], content = long))
        // The image line shows as a node described 山门, while the text around it stays as two text
        // nodes that keep their line breaks; the first test checks both.
        r.chapterRepository().insert(Chapter(bookId = bookId, volumeId = v1, title = titles[1], content = "山门之前。\n![山门](pic.png)\n门后是雪。"))
        // Fillers go into the second volume before 第三章: with 9 of them, 第三章 becomes chapter 12
        // (two chapters in the first volume, then nine fillers).
        repeat(fillers) { r.chapterRepository().insert(Chapter(bookId = bookId, volumeId = v2, title = "间章${it + 1}", content = "无事。")) }
        // This text contains the wiki entry title 白鹿 inserted below, which the wiki test waits to
        // see turned into a link.
        r.chapterRepository().insert(Chapter(bookId = bookId, volumeId = v2, title = titles[2], content = "他在城中遇见了白鹿。"))
        r.chapterRepository().insert(Chapter(bookId = bookId, volumeId = v2, title = titles[3], content = "归途无话。"))
        r.wikiEntryRepository().insert(WikiEntry(bookId = bookId, category = "人物", title = "白鹿"))
        // The image goes under filesDir/book_images/<bookId>/, with parent directories made before
        // the stream opens.
        val image = File(app.app.filesDir, "book_images/$bookId/pic.png").apply { parentFile!!.mkdirs() }
        // A 300x200 single-colour PNG, enough for the image node to exist and show in the
        // screenshot.
        image.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(android.graphics.Color.rgb(90, 140, 200)) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Called inside runBlocking, so every insert above has returned before the reader opens.
        open()
    }

    private fun open() {
        // Idles first so that the screen collecting routeRequests is composed when the route is
        // emitted.
        app.compose.waitForIdle()
        routeRequests.tryEmit("book_reader/$bookId")
        // The first chapter's header is the sign that the reader opened at its start; otherwise
        // waitUntil fails after 5 s.
        app.compose.waitUntil(5_000) { "第一卷 · 第一章 启程" in shown() }
    }

    /** Texts of the nodes on screen (the pager's other pages are off it). */
    private fun shown(): List<String> {
        // Idles so that the texts reflect the latest taps and recompositions.
        app.compose.waitForIdle()
        // The unmerged tree keeps each text node separate instead of folding it into its clickable
        // parent.
        val root = app.compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()
        val out = mutableListOf<String>()
        fun walk(n: SemanticsNode) {
            val b = n.boundsInRoot
            // A node counts only if it is placed and overlaps the root horizontally. With a width
            // of 320, the next pager page at 320..640 fails left < 320, and the previous page at
            // -320..0 fails right > 0.
            if (n.layoutInfo.isPlaced && b.right > 0 && b.left < root.size.width) {
                // Text is a list of annotated strings, so one node can add several entries.
                n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            }
            // Children are walked even under an off-screen parent; each is judged by its own
            // bounds.
            n.children.forEach { walk(it) }
        }
        walk(root)
        return out
    }

    /** The page footer "page/pages" of the shown page. */
    private fun footer(): Pair<Int, Int> =
        shown().single { Regex("""\d+/\d+""").matches(it) }.split("/").let { it[0].toInt() to it[1].toInt() }

    /** A tap across the page's upper half, above the menu's panels. */
    private fun tap(x: Float) = app.compose.onRoot().performTouchInput { click(Offset(width * x, height * 0.3f)) }

    /**
     * onLast takes the last match in tree order, so when a label shows twice, the later node is
     * clicked.
     */
    private fun press(text: String) = app.compose.onAllNodesWithText(text).onLast().performClick()

    /** A row further down the settings panel, which scrolls. */
    private fun pressSetting(text: String) = app.compose.onAllNodesWithText(text).onLast().performScrollTo().performClick()

    /**
     * Waits up to 5 s for the exact text among the on-screen texts; a node present only off screen
     * does not satisfy it.
     */
    private fun until(text: String) = app.compose.waitUntil(5_000) { text in shown() }

    /**
     * Matches any node with a ProgressBarRangeInfo. onNode requires exactly one match, so only one
     * slider may be on screen when it is used.
     */
    private val slider = SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)

    /**
     * A tap at 0.9 of the width turns forward and one at 0.1 turns back. From page 1, with pages =
     * 3, three forward taps go 1→2→3 and then into the next chapter.
     */
    @Test fun readsThroughPagesAndChaptersWithSideTapsAndTheCentreOpensTheMenu() {
        openBook()
        val (page, pages) = footer()
        assertEquals(1, page)
        assertTrue(pages > 1)
        assertTrue("第一章 启程" in shown())
        tap(0.9f)
        assertEquals(2 to pages, footer())
        tap(0.1f)
        assertEquals(1 to pages, footer())
        repeat(pages) { tap(0.9f) }
        // the next chapter: its first page with the image, and the reader's current chapter moved to it
        until("第一卷 · 第二章 插图")
        // The second chapter is short and fits on one page, so the footer reads 1/1.
        assertEquals(1 to 1, footer())
        app.compose.onNodeWithContentDescription("山门").assertExists()
        assertTrue(shown().containsAll(listOf("山门之前。\n", "\n门后是雪。")))
        tap(0.5f)
        // The centre tap opens the menu, whose top bar repeats the chapter title, so the title
        // shows twice.
        app.compose.waitUntil(5_000) { shown().count { it == "第二章 插图" } == 2 } // page title and the menu's top bar
        assertTrue(shown().containsAll(listOf("目录", "进度", "设置")))
        tap(0.5f)
        // A second centre tap closes the menu again.
        app.compose.waitUntil(5_000) { "目录" !in shown() }
        app.screenshot("reader-image.png")
    }

    @Test fun contentsSortBothWaysAndProgressSliderAndNextPreviousChapterMove() {
        openBook()
        tap(0.5f)
        press("目录")
        // Keeps the chapter titles after the contents header, in screen order; the header states
        // the chapter count of 4.
        fun toc() = shown().dropWhile { !it.startsWith("目录 · 共 4 章") }.filter { it in titles }
        until("目录 · 共 4 章")
        assertEquals(titles, toc())
        app.compose.onNodeWithContentDescription("排序").performClick()
        // The sort icon flips the list's order.
        assertEquals(titles.reversed(), toc())
        // Pressing an entry jumps the reader to that chapter.
        press("第三章 相遇")
        until("第二卷 · 第三章 相遇")
        // 进度 opens the panel holding the previous/next chapter buttons and the slider.
        press("进度")
        press("上一章")
        until("第一卷 · 第二章 插图")
        press("下一章")
        until("第二卷 · 第三章 相遇")
        // dragging the slider previews the chapter under the thumb; letting go opens it
        app.compose.onNode(slider).performTouchInput { down(Offset(20f, centerY)) }
        app.compose.onNode(slider).performTouchInput { moveTo(center) }
        app.compose.onNode(slider).performTouchInput { moveTo(Offset(5f, centerY)) }
        until("第一卷 · 第一章 启程")
        // While the drag is held, the current chapter's header still shows alongside the preview.
        assertTrue("第二卷 · 第三章 相遇" in shown())
        // Lifting the finger opens the previewed chapter at its first page.
        app.compose.onNode(slider).performTouchInput { up() }
        app.compose.waitUntil(5_000) { "第二卷 · 第三章 相遇" !in shown() }
        assertEquals(1, footer().first)
        app.screenshot("reader-progress.png")
    }

    @Test fun settingsRepaginateInPlaceAndSurviveLeavingAndReopening() {
        openBook()
        val pages = footer().second
        tap(0.9f)
        tap(0.5f)
        press("设置")
        // Three A+ presses raise the type size until the panel shows 20.
        repeat(3) { press("A+") }
        until("20")
        press("2.2")
        app.compose.onNodeWithContentDescription("背景4").performClick()
        press("覆盖")
        pressSetting("护眼模式")
        // A click at the slider's centre sets the brightness near the middle, which is read later
        // from the window as 0.4..0.7.
        app.compose.onNode(slider).performTouchInput { click(center) }
        app.screenshot("reader-settings.png")
        // bigger type and wider lines: more pages, and the reader stays at the same place of chapter 1
        val (page, newPages) = footer()
        assertTrue(newPages > pages)
        // The reader was on page 2 before the change, and it stays at the same place, which is now
        // past page 1.
        assertTrue(page > 1)
        assertTrue("第一卷 · 第一章 启程" in shown())
        val brightness = app.compose.activity.window.attributes.screenBrightness
        assertTrue(brightness in 0.4f..0.7f)
        pressSetting("完成")
        app.compose.onNodeWithContentDescription("返回").performClick()
        app.compose.waitUntil(5_000) { "第一卷 · 第一章 启程" !in shown() }
        // Leaving the reader drops the brightness override from the window.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, app.compose.activity.window.attributes.screenBrightness)

        // Reopening restores the stored settings: the same page count and the same brightness
        // override.
        open()
        assertEquals(newPages, footer().second)
        assertEquals(brightness, app.compose.activity.window.attributes.screenBrightness)
        tap(0.5f)
        press("设置")
        until("20")
        app.compose.onNodeWithText("护眼模式").assertIsOn()
    }

    @Test fun leftTapAndVolumeKeysTurnForwardOnlyWhenSwitchedOn() {
        openBook()
        // A down/up pair is dispatched straight to the activity on the UI thread, the way a
        // hardware volume key arrives.
        fun volumeDown() = app.compose.runOnUiThread {
            app.compose.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
            app.compose.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN))
        }
        // With both options off, neither the left tap nor the volume key moves page 1.
        tap(0.1f) // the first page has no page before it
        volumeDown()
        assertEquals(1, footer().first)
        tap(0.5f)
        press("设置")
        pressSetting("音量键翻页")
        pressSetting("点击左侧翻下一页")
        tap(0.5f)
        app.compose.waitUntil(5_000) { "设置" !in shown() }
        // Once the option is on, a left tap turns forward, from page 1 to page 2.
        tap(0.1f)
        assertEquals(2, footer().first)
        volumeDown()
        // waitUntil is used because the turn from the key can settle after dispatch returns.
        app.compose.waitUntil(5_000) { footer().first == 3 }
    }

    @Test fun autoReadTurnsPagesAtItsSpeedAndStopsWhenSwitchedOff() {
        openBook()
        tap(0.5f)
        press("设置")
        pressSetting("4.0x")
        pressSetting("自动阅读")
        tap(0.5f)
        app.compose.waitUntil(5_000) { "设置" !in shown() }
        // at 4x a page every 7.5 s of the test clock
        app.compose.mainClock.advanceTimeBy(8_000)
        app.compose.waitUntil(5_000) { footer().first == 2 }
        app.compose.mainClock.advanceTimeBy(8_000)
        app.compose.waitUntil(5_000) { footer().first == 3 }
        tap(0.5f)
        press("设置")
        pressSetting("自动阅读")
        tap(0.5f)
        app.compose.waitUntil(5_000) { "设置" !in shown() }
        // 30 s would be four pages at that speed, so a footer still on 3 shows that auto-read
        // stopped.
        app.compose.mainClock.advanceTimeBy(30_000)
        assertEquals(3, footer().first)
    }

    @Test fun aWikiTitleOutsideTheFirstWindowLinksOnceTheWindowMovesAndOpensItsEntry() {
        openBook(fillers = 9) // 第三章 is chapter 12: outside the window of chapters 1..11 loaded at the start
        tap(0.5f)
        press("目录")
        app.compose.onNodeWithContentDescription("排序").performClick()
        press("第三章 相遇")
        until("第二卷 · 第三章 相遇")
        // The link is a clickable child of the chapter's text node, found in the unmerged tree.
        val link = app.compose.onNode(hasClickAction() and hasParent(hasText("他在城中遇见了白鹿。")), useUnmergedTree = true)
        // assertExists throws while the link is missing, so runCatching turns it into a poll.
        app.compose.waitUntil(5_000) { runCatching { link.assertExists() }.isSuccess }
        // the link's own click action, run on this thread (a tap would run it in the gesture's coroutine)
        link.performSemanticsAction(SemanticsActions.OnClick)
        // the entry view loads its entry after it shows
        app.compose.waitUntil(5_000) { "他在城中遇见了白鹿。" !in shown() && "白鹿" in shown() }
    }
}
