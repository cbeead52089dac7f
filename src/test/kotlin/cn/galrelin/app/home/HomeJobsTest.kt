/*
 * Drives the home screen end to end as Compose UI tests under Robolectric, each starting from the
 * app that AppRule launches and waiting until its seed data is in. Test data goes straight into
 * the repositories, and the UI is then polled with waitFor until it shows that data, because
 * repository flows reach the screen asynchronously. The tests act through taps, text input and
 * faked activity results. They check visible texts, toasts, screenshots and repository contents.
 * The @After hook puts the stored theme back to SYSTEM, so a dark theme set by one test does not
 * leak into the next.
 */
package cn.galrelin.app.home

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import cn.galrelin.app.AppRule
import cn.galrelin.app.data.model.Asset
import cn.galrelin.app.data.model.Book
import cn.galrelin.app.data.model.Category
import cn.galrelin.app.data.model.Chapter
import cn.galrelin.app.data.model.MindMap
import cn.galrelin.app.data.model.Volume
import cn.galrelin.app.data.model.WikiEntry
import cn.galrelin.app.domain.service.export.ExportService
import cn.galrelin.app.ui.theme.ThemeMode
import cn.galrelin.app.ui.theme.ThemePreferences
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Calendar

/** The home screen's jobs (issue 4), each from the app's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeJobsTest {
    @get:Rule val app = AppRule()
    /**
     * Both getters read through to the rule on every access, so they always give the rule's
     * current compose and repository objects rather than values captured when the test class was
     * built.
     */
    private val compose get() = app.compose
    private val repos get() = app.repos

    /**
     * The condition is tested first, so one that already holds returns at once. Otherwise each
     * round lets Compose go idle and then sleeps 20 ms. With the default 5 000 ms this makes at
     * most about 250 rounds before the check fails with an IllegalStateException naming `what`.
     */
    private fun waitFor(what: String, timeout: Long = 5_000, cond: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeout
        while (!cond()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            compose.waitForIdle()
            Thread.sleep(20)
        }
    }
    /** Also finds texts in dialogs and menus (app.texts() reads the one root only). */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * Unlike app.texts(), this searches every root, so it also finds texts inside dialogs and
     * popups.
     */
    private fun waitText(text: String) = waitFor(text) { shown(text) }
    /**
     * onNodeWithText needs exactly one matching node, so this fails when a text appears twice, for
     * example on both the shelf and a dialog.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    // A text field in a dialog never lets Compose get idle on windows wider than 320dp under Robolectric
    // (robolectric/robolectric#8460): the tests with such dialogs run at that width.
    @Config(qualifiers = "w320dp-h891dp")
    @Test fun manageCategoriesAddsRefusesBlankAndDeletes() {
        // The seed holds only the 未分类 category, as the list asserted below shows, so each check
        // starts from that one row.
        app.waitForSeed()
        waitText("未分类")
        click("未分类") // the shelf stays on 未分类 while the categories are managed
        compose.onNodeWithContentDescription("管理分类").performClick()
        waitText("未分类")
        compose.onNodeWithContentDescription("新增").performClick()
        click("添加") // empty name: refused, the dialog stays
        assertEquals("分类名称不能为空", ShadowToast.getTextOfLatestToast())
        assertTrue(shown("新增分类"))
        // The name is typed with surrounding spaces; the stored list asserted next holds plain 玄幻,
        // which shows the name is trimmed before saving.
        compose.onNode(hasSetTextAction()).performTextInput("  玄幻 ")
        click("添加")
        waitText("玄幻")
        assertEquals(listOf("未分类", "玄幻"), runBlocking { repos.categoryRepository().getAll().first().map { it.name } })
        // A book is placed in the category before it is deleted, so the end of the test can show
        // that the book falls back to 未分类.
        runBlocking { repos.bookRepository().insert(Book(title = "旧书", categoryId = repos.categoryRepository().getByName("玄幻")!!.id)) }

        // Index 1 takes the second delete icon, because the rows follow the repository order
        // checked above, where 未分类 comes first.
        compose.onAllNodesWithContentDescription("删除")[1].performClick()
        waitText("确定删除分类「玄幻」吗？")
        click("删除")
        // app.texts() reads only the main root, so this waits for the category row to leave the
        // list rather than for the dialog text.
        waitFor("deleted") { "玄幻" !in app.texts() }
        assertEquals(listOf("未分类"), runBlocking { repos.categoryRepository().getAll().first().map { it.name } })
        app.screenshot("categories.png")
        // its book shows under 未分类 at once
        compose.onNodeWithContentDescription("返回").performClick()
        waitText("旧书")
    }

    @Test fun statisticsShowTotalsTrendAndCalendarDays() {
        app.waitForSeed()
        // One day is 86 400 000 ms, and old lies 20 such days back from now.
        val day = 24L * 3600_000
        val old = System.currentTimeMillis() - 20 * day
        runBlocking {
            val bookId = repos.bookRepository().insert(Book(title = "长夜"))
            val v = repos.volumeRepository().insert(Volume(bookId = bookId, title = "第一卷"))
            // Today's two chapters add up to 4 + 3 = 7 words in 2 chapters. With the old chapter
            // the total over 30 days becomes 7 + 10 = 17, matching the texts checked next.
            repos.chapterRepository().insert(Chapter(bookId = bookId, volumeId = v, title = "一", wordCount = 4))
            repos.chapterRepository().insert(Chapter(bookId = bookId, volumeId = v, title = "二", wordCount = 3))
            // updatedAt is 30 minutes after createdAt, which the calendar later reports for that
            // day as 写作 30 分钟. Today's chapters keep equal default times, hence 写作 0 分钟.
            repos.chapterRepository().insert(Chapter(bookId = bookId, volumeId = v, title = "旧", wordCount = 10, createdAt = old, updatedAt = old + 30 * 60_000))
        }
        compose.onNodeWithContentDescription("统计").performClick()
        waitText("17字")
        assertTrue(app.texts().containsAll(listOf("1", "3", "共 7 字", "7 字 · 2 章 · 写作 0 分钟", "作品：长夜")))
        click("30天")
        waitText("共 17 字")
        app.screenshot("statistics.png")

        // the day 20 days ago, in its month of the calendar
        val then = Calendar.getInstance().apply { timeInMillis = old }
        val now = Calendar.getInstance()
        // When the day 20 days ago lies in an earlier month, the calendar has to be moved back
        // first. The first clickable sibling of the current month's label is taken as the
        // previous-month button.
        if (then.get(Calendar.MONTH) != now.get(Calendar.MONTH)) {
            // Calendar.MONTH counts from 0, so a MONTH value of 2 gives a label ending in 3月.
            val label = "${now.get(Calendar.YEAR)}年${now.get(Calendar.MONTH) + 1}月"
            compose.onAllNodes(hasClickAction() and hasAnySibling(hasText(label)))[0].performClick()
        }
        // The day number is matched exactly and must be clickable, which picks the calendar cell
        // rather than any other text holding that number.
        compose.onNode(hasText("${then.get(Calendar.DAY_OF_MONTH)}") and hasClickAction()).performClick()
        waitText("10 字 · 1 章 · 写作 30 分钟")
        // a day with nothing written
        val empty = if (then.get(Calendar.DAY_OF_MONTH) == 1) 2 else 1
        compose.onNode(hasText("$empty") and hasClickAction()).performClick()
        waitText("当天没有写作记录")
    }

    @Test fun searchFromSettingsFindsBooksAndChapterTextAndOpensTheBook() {
        app.waitForSeed()
        runBlocking {
            val star = repos.bookRepository().insert(Book(title = "星海物语", author = "甲"))
            val sv = repos.volumeRepository().insert(Volume(bookId = star, title = "卷"))
            repos.chapterRepository().insert(Chapter(bookId = star, volumeId = sv, title = "起航", content = "星海之上"))
            val other = repos.bookRepository().insert(Book(title = "山河"))
            val ov = repos.volumeRepository().insert(Volume(bookId = other, title = "卷"))
            // The content hit is 他抬头望去，远方是一片无垠的星海，群星闪烁. The snippet asserted below starts at 去,
            // ten characters before 星海, and is prefixed with three dots.
            repos.chapterRepository().insert(Chapter(bookId = other, volumeId = ov, title = "第一章", content = "他抬头望去，远方是一片无垠的星海，群星闪烁", wordCount = 21))
        }
        compose.onNodeWithContentDescription("设置").performClick()
        click("全文搜索")
        compose.onNode(hasSetTextAction()).performTextInput("星海")
        waitText("正文内容匹配")
        val texts = app.texts()
        assertTrue(texts.containsAll(listOf("书名 / 作者匹配", "星海物语", "「山河」- 第一章", "...去，远方是一片无垠的星海，群星闪烁")))
        // the matched book's own chapters are not listed again under the content hits
        assertFalse("「星海物语」- 起航" in texts)
        app.screenshot("search.png")

        click("星海物语")
        // After opening, the search heading is gone but the book title is still shown, which
        // places the app on the book's own screen.
        waitFor("book opened") { "书名 / 作者匹配" !in app.texts() && "星海物语" in app.texts() }
    }

    // The stored theme outlives a test like it outlives a restart (MainActivity reads it at start).
    @After fun resetTheme() = runBlocking { ThemePreferences.setThemeMode(app.app, ThemeMode.SYSTEM) }

    @Test fun settingsThemeAboutAndChangelog() {
        app.waitForSeed()
        compose.onNodeWithContentDescription("设置").performClick()
        click("主题模式")
        click("深色")
        // The choice is first checked in the stored preference, then on screen.
        waitFor("dark stored") { runBlocking { ThemePreferences.getThemeMode(app.app).first() } == ThemeMode.DARK }
        waitText("深色")
        // applied at once: the screen is drawn dark
        val shot = app.screenshot("settings-dark.png").readBytes().let { android.graphics.BitmapFactory.decodeByteArray(it, 0, it.size) }
        // The screenshot PNG is decoded and one pixel is sampled at the horizontal centre, 5 px
        // above the bottom. A luminance under 0.2 counts as a dark drawing.
        assertTrue(android.graphics.Color.luminance(shot.getPixel(shot.width / 2, shot.height - 5)) < 0.2f)
        assertTrue("插件中心" in app.texts())
        click("关于")
        // The about page has loaded once its version text appears.
        waitText("版本 26.2.236")
        assertTrue(app.texts().containsAll(listOf("Sample Team", "app.example")))
        app.screenshot("about.png")
        compose.onNodeWithContentDescription("返回").performClick()
        click("更新日志")
        waitText("v26.2.195")
        assertTrue(app.texts().containsAll(listOf("最新", "v26.0.1")))
    }

    @Test fun importOfAnExportedBookBringsItAllBackAndAWrongFileIsRefused() {
        app.waitForSeed()
        val ctx = app.app
        // Builds a book that fills every exported part. It has a category, a cover file, two
        // volumes of which the second holds a draft chapter, a mind map, an image asset and two
        // wiki entries joined by a relation. The block exports them all through
        // ExportService.exportAll and returns the .we file together with the source book's id.
        val (we, source) = runBlocking {
            val catId = repos.categoryRepository().insert(Category(name = "科幻"))
            // The distinct byte contents, 1 2 3 for the cover and 9 8 7 for the image, let the
            // test later prove that the imported copy carries the file data.
            val cover = File(ctx.filesDir, "c.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
            val bookId = repos.bookRepository().insert(Book(title = "归档之书", author = "甲", description = "简介", categoryId = catId, coverImagePath = cover.path))
            File(ctx.filesDir, "book_images/$bookId").mkdirs()
            val pic = File(ctx.filesDir, "book_images/$bookId/pic.png").apply { writeBytes(byteArrayOf(9, 8, 7)) }
            val v1 = repos.volumeRepository().insert(Volume(bookId = bookId, title = "上卷"))
            val v2 = repos.volumeRepository().insert(Volume(bookId = bookId, title = "下卷", sortOrder = 1))
            repos.chapterRepository().insert(Chapter(bookId = bookId, volumeId = v1, title = "一", content = "开篇"))
            repos.chapterRepository().insert(Chapter(bookId = bookId, volumeId = v2, title = "二", content = "终章", isDraft = true))
            repos.mindMapRepository().insert(MindMap(bookId = bookId, title = "人物图", mindMapData = """{"nodes":[]}"""))
            repos.assetRepository().insert(Asset(bookId = bookId, fileName = "pic.png", originalName = "p.png", filePath = pic.path, fileSize = 3, mimeType = "image/png"))
            // The first entry's cover is the same file as the asset, so the import has to point it
            // at the imported asset's path, as checked near the end.
            val a = repos.wikiEntryRepository().insert(WikiEntry(bookId = bookId, category = "人物", title = "甲", summary = "主角", coverImagePath = pic.path))
            val b = repos.wikiEntryRepository().insert(WikiEntry(bookId = bookId, category = "人物", title = "乙", content = "配角"))
            // One relation is inserted here, yet two are expected after import: the pair and its
            // mirror.
            repos.wikiRelationRepository().insert(a, b, "师徒")
            val book = repos.bookRepository().getById(bookId)!!
            val volumes = repos.volumeRepository().getAllByBookSync(bookId)
            val result = ExportService.exportAll(
                book, volumes, volumes.associate { it.id to repos.chapterRepository().getByVolume(it.id).first() },
                repos.mindMapRepository().getByBook(bookId).first(), "科幻", ctx.filesDir,
                repos.assetRepository().getByBookSync(bookId), repos.wikiEntryRepository().getByBook(bookId).first(),
                repos.wikiRelationRepository().getRelationsByBookId(bookId).first(),
            )
            File(result.wePath) to bookId
        }

        // Opens the import action, takes the ACTION_OPEN_DOCUMENT request that Robolectric
        // recorded, and answers it with RESULT_OK and a file Uri. The result is delivered on the
        // UI thread, where activity results are handled.
        fun pick(file: File) {
            compose.onNodeWithContentDescription("新建").performClick()
            click("导入作品")
            val shadow = shadowOf(compose.activity)
            val request = shadow.nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
            compose.runOnUiThread { shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file))) }
        }

        // a file that is no .we book: refused, nothing added
        pick(File(ctx.filesDir, "notes.txt").apply { writeText("plain text") })
        waitFor("refusal") { ShadowToast.getTextOfLatestToast()?.startsWith("导入失败") == true }
        assertEquals("导入失败: 无效的 .we 文件：缺少 manifest.json", ShadowToast.getTextOfLatestToast())
        // The refused file adds nothing, so only the source book exists.
        assertEquals(1, runBlocking { repos.bookRepository().getAllSync().size })

        pick(we)
        waitFor("import") { ShadowToast.getTextOfLatestToast() == "导入成功" }
        // The title counted twice on the shelf means both the source and the imported copy are
        // listed.
        waitFor("two books on the shelf") { app.texts().count { it == "归档之书" } == 2 }
        runBlocking {
            // single fails unless exactly one book other than the source exists, so this also
            // proves the import made exactly one copy.
            val copy = repos.bookRepository().getAllSync().single { it.id != source }
            assertEquals(listOf("归档之书", "甲", "简介", "科幻"), listOf(copy.title, copy.author, copy.description, repos.categoryRepository().getById(copy.categoryId!!)?.name))
            assertEquals(listOf<Byte>(1, 2, 3), File(copy.coverImagePath!!).readBytes().toList())
            // Two chapters and two volumes, as in the source. The draft flag and the volume order
            // are checked next.
            assertEquals(2L to 2, copy.chapterCount.toLong() to repos.volumeRepository().getAllByBookSync(copy.id).size)
            val chapters = repos.volumeRepository().getAllByBookSync(copy.id).map { v ->
                v.title to repos.chapterRepository().getByVolume(v.id).first().map { Triple(it.title, it.content, it.isDraft) }
            }
            assertEquals(listOf("上卷" to listOf(Triple("一", "开篇", false)), "下卷" to listOf(Triple("二", "终章", true))), chapters)
            assertEquals(listOf("人物图" to """{"nodes":[]}"""), repos.mindMapRepository().getByBook(copy.id).first().map { it.title to it.mindMapData })
            val asset = repos.assetRepository().getByBookSync(copy.id).single()
            assertEquals(listOf<Byte>(9, 8, 7), File(asset.filePath).readBytes().toList())
            val entries = repos.wikiEntryRepository().getByBook(copy.id).first()
            // 乙 was saved without a summary, so its copy reads as an empty string.
            assertEquals(setOf("甲" to "主角", "乙" to ""), entries.map { it.title to it.summary }.toSet())
            assertEquals(asset.filePath, entries.single { it.title == "甲" }.coverImagePath)
            val relations = repos.wikiRelationRepository().getRelationsByBookId(copy.id).first()
            assertEquals(setOf("师徒"), relations.map { it.label }.toSet())
            assertEquals(2, relations.size) // the pair and its mirror, as when made in the app
        }
        app.screenshot("import.png")
    }

    @Config(qualifiers = "w320dp-h891dp")
    @Test fun quickNewChapterNeedsAVolumeThenOpensTheEditor() {
        app.waitForSeed()
        // Two books are made, and only 长夜 gets a volume. That leaves 空书 to show the refusal when
        // no volume exists.
        val (bookId, volumeId) = runBlocking {
            repos.bookRepository().insert(Book(title = "空书"))
            val id = repos.bookRepository().insert(Book(title = "长夜"))
            id to repos.volumeRepository().insert(Volume(bookId = id, title = "第一卷"))
        }
        waitText("长夜")
        compose.onNodeWithContentDescription("新建").performClick()
        click("新建章节")
        waitText("创建新章节")
        // open the book picker (the first button of the dialog) and take 空书, which has no volume
        compose.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()))[0].performClick()
        // Restricting the match to the popup tells the menu item apart from the same title on the
        // shelf behind the dialog.
        compose.onNode(hasText("空书") and hasAnyAncestor(isPopup())).performClick()
        waitText("该作品还没有分卷，请先在作品详情中新建分卷")
        // With no volume to put the chapter in, the create button stays disabled.
        compose.onNodeWithText("创建").assertIsNotEnabled()

        // The picker is opened again and switched to 长夜. Its one volume, 第一卷, then appears as the
        // target.
        compose.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()))[0].performClick()
        compose.onNode(hasText("长夜") and hasAnyAncestor(isPopup())).performClick()
        waitText("第一卷")
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("序章")
        click("创建")
        waitFor("chapter stored") { runBlocking { repos.chapterRepository().getByVolume(volumeId).first() }.map { it.title } == listOf("序章") }
        // The stored chapter points at the book picked in the dialog as well as at its volume.
        assertEquals(bookId, runBlocking { repos.chapterRepository().getByVolume(volumeId).first().single().bookId })
        // the chapter editor (issue 5) opens on it
        waitFor("editor") { !shown("创建新章节") && shown("序章") }
    }

    /**
     * The seed adds no book, so the shelf starts empty and shows its create button.
     */
    @Test fun newBookFromTheEmptyShelfOpensTheBookEditor() {
        app.waitForSeed()
        waitText("还没有作品")
        click("创建新作品")
        waitFor("editor") { "还没有作品" !in app.texts() }
    }
}
