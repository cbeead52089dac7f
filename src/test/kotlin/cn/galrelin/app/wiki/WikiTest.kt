/*
 * Robolectric Compose tests for the app's wiki screens, run against the repositories that AppRule
 * exposes. Each test first writes entries or relations straight into the repositories under the
 * book created in the @Before hook. It then opens a route with app.open and acts on nodes found by
 * their text, content description or text-field label. Every check looks at both the screen and
 * what the repositories hold afterwards. The private helpers `entry`, `stored`, `field` and
 * `openEditor` all depend on bookId, so book() has to run before any of them.
 */
package cn.galrelin.app.wiki

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.unit.dp
import cn.galrelin.app.AppRule
import cn.galrelin.app.data.model.Asset
import cn.galrelin.app.data.model.Book
import cn.galrelin.app.data.model.WikiEntry
import cn.galrelin.app.ui.wiki.WikiStarMapViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayInputStream
import java.io.File

/** The wiki jobs from the app's start: book wiki, entry edit and view, relations, star map. */
/** Dialogs holding a text field never get idle under Robolectric wider than 320dp (robolectric/robolectric#8460). */
@Config(qualifiers = "w320dp-h891dp")
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WikiTest {
    /**
     * compose, entries and relations are getters, so each use reads them from the rule again
     * rather than holding a copy taken at construction.
     */
    @get:Rule val app = AppRule()
    private val compose get() = app.compose
    private val entries get() = app.repos.wikiEntryRepository()
    private val relations get() = app.repos.wikiRelationRepository()
    /**
     * This stays 0 until book() stores the id of the inserted book, and every route and helper
     * then uses that id.
     */
    private var bookId = 0L

    /**
     * The book is inserted only after app.waitForSeed() returns, so each test starts with exactly
     * one fresh book.
     */
    @Before fun book() {
        app.waitForSeed()
        bookId = runBlocking { app.repos.bookRepository().insert(Book(title = "设定集")) }
    }

    /**
     * Returns the id from insert, which the tests pass to routes and relation calls. info and
     * content are stored as given, and the tests pass JSON in the shape the editor saves (compare
     * the checks in the editor test).
     */
    private fun entry(title: String, category: String, summary: String = "", info: String = "", content: String = "") =
        runBlocking { entries.insert(WikiEntry(bookId = bookId, category = category, title = title, summary = summary, infoItems = info, content = content)) }

    /**
     * Takes the first emission of the book's entries and finds one by title. It gives null when
     * the title is gone, which the delete checks rely on. If titles repeat, it gives the first
     * match.
     */
    private fun stored(title: String) = runBlocking { entries.getByBook(bookId).first() }.find { it.title == title }

    /**
     * hasText matches exactly by default, so field("标题") does not match a field labelled 条目标题.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    /**
     * Goes through the entry's view screen and its 编辑 icon. It waits for the editor title so that
     * callers can type into its fields at once.
     */
    private fun openEditor(id: Long) {
        app.open("wiki_entry_view/$id")
        app.until { app.shownIcon("编辑") > 0 }
        compose.onNodeWithContentDescription("编辑").performClick()
        app.until { app.shown("编辑词条") > 0 }
    }

    @Test fun bookWikiListsByCategoryAddsAndDeletes() {
        entry("甲", "人物"); entry("乙", "人物"); entry("长安", "地理")
        app.open("book_wiki/$bookId")
        app.until { app.shown("长安") > 0 }
        // windowed(2) pairs each text with the one after it, so a tab label followed by its count
        // forms a pair such as ["人物", "2"]. containsAll checks all three pairs in any order.
        val tabs = app.texts().windowed(2)
        assertTrue(tabs.containsAll(listOf(listOf("全部", "3"), listOf("人物", "2"), listOf("地理", "1"))))
        // More than one node can carry 地理; the first one is clicked.
        compose.onAllNodesWithText("地理").onFirst().performClick()
        // Filtering to 地理 must hide both 人物 entries and leave 长安 on screen exactly once.
        app.until { app.shown("甲") == 0 }
        assertEquals(1, app.shown("长安"))
        app.screenshot("book_wiki.png")

        // add: the dialog opens the editor with its title and category; a blank title is not saved
        compose.onNodeWithContentDescription("更多").performClick()
        compose.onNodeWithText("添加词条").performClick()
        field("条目标题").performTextInput("天剑宗")
        field("分类").performTextInput("势力")
        compose.onNodeWithText("创建").performClick()
        app.until { app.shown("新建词条") > 0 }
        // Reads the EditableText semantics of both fields to show that the editor opens pre-filled
        // with the title and category from the dialog.
        assertEquals(listOf("天剑宗", "势力"), listOf(field("标题"), field("分类")).map { it.fetchSemanticsNode().config[androidx.compose.ui.semantics.SemanticsProperties.EditableText].text })
        field("标题").performTextClearance()
        // A title that has been cleared must disable 保存.
        compose.onNodeWithContentDescription("保存").assertIsNotEnabled()
        field("标题").performTextInput("天剑宗")
        // the editor pops (clearing its ViewModel) right after 保存; with the DB's threads busy for a moment
        // (as on a loaded machine) the write runs only after that and must still land
        repeat(4) { ArchTaskExecutor.getIOThreadExecutor().execute { Thread.sleep(1000) } }
        // assertIsEnabled returns the same node, so the click chains onto it.
        compose.onNodeWithContentDescription("保存").assertIsEnabled().performClick()
        // The save counts only once the stored category is right and the new entry shows in the
        // list.
        app.until { stored("天剑宗")?.category == "势力" }
        app.until { app.shown("天剑宗") > 0 }

        // delete with its confirm dialog
        compose.onAllNodesWithText("全部").onFirst().performClick()
        // A long press on an entry raises the confirm dialog rather than opening the entry.
        compose.onNodeWithText("甲").performTouchInput { longClick() }
        compose.onNodeWithText("确认删除").assertExists()
        compose.onNodeWithText("确认").performClick()
        // Both the row and its list item must be gone.
        app.until { stored("甲") == null && app.shown("甲") == 0 }
        // Both sides are sorted, so this compares the set of remaining titles, not their order.
        assertEquals(listOf("乙", "长安", "天剑宗").sorted(), runBlocking { entries.getByBook(bookId).first() }.map { it.title }.sorted())
    }

    @Test fun entriesDraggedIntoAnotherOrderKeepItAfterLeavingAndComingBack() {
        entry("甲", "人物"); entry("乙", "人物"); entry("丙", "人物")
        // Keeps only the three titles, in the order app.texts() lists them on screen.
        fun order() = app.texts().filter { it in listOf("甲", "乙", "丙") }
        app.open("book_wiki/$bookId")
        app.until { order() == listOf("甲", "乙", "丙") }
        // 甲's handle down past 乙 and 丙
        compose.onAllNodesWithContentDescription("拖动排序", useUnmergedTree = true)[0].performTouchInput { swipeDown(centerY, centerY + 150.dp.toPx(), 600) }
        // The stored order must change as well, with 甲 moved from first to last.
        app.until { runBlocking { entries.getByBook(bookId).first() }.map { it.title } == listOf("乙", "丙", "甲") }
        compose.onNodeWithContentDescription("返回").performClick()
        // Waits for the list to leave the screen so that the next open builds it afresh from
        // stored data.
        app.until { app.shown("丙") == 0 }
        app.open("book_wiki/$bookId")
        app.until { order() == listOf("乙", "丙", "甲") }
    }

    @Test fun editEntrySavesFieldsBlocksAndGalleryCoverThenDeletes() {
        val id = entry("甲", "人物")
        openEditor(id)
        // performTextInput adds to the existing text, so the field is cleared first.
        field("分类").performTextClearance(); field("分类").performTextInput("主角")
        field("摘要").performTextInput("少年剑客")
        compose.onNodeWithText("添加字段").performClick()
        field("字段名").performTextInput("年龄")
        field("内容").performTextInput("18")
        compose.onNodeWithText("添加文字").performClick()
        field("输入正文…").performTextInput("第一段")
        // the gallery answers with a picture
        val uri = Uri.parse("content://gallery/cover.png")
        // The shadow content resolver answers this uri with three bytes, standing in for the
        // picked image.
        shadowOf(app.app.contentResolver).registerInputStream(uri, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        compose.onNodeWithText("从图库选图").performClick()
        val activity = shadowOf(compose.activity)
        // Delivers RESULT_OK with the uri to the intent the screen started for a result, as a
        // picker would.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        app.until { app.shownIcon("封面") > 0 }
        compose.onNodeWithContentDescription("保存").performClick()

        // Waits on the summary, the last field typed, before reading the other fields.
        app.until { stored("甲")?.summary == "少年剑客" }
        val e = stored("甲")!!
        assertEquals("主角", e.category)
        // Info rows and content blocks are saved as JSON arrays of objects.
        assertEquals("""[{"key":"年龄","value":"18"}]""", e.infoItems)
        assertEquals("""[{"type":"text","content":"第一段"}]""", e.content)
        // The cover is saved as a file of its own inside a directory named wiki_images.
        assertTrue(File(e.coverImagePath!!).run { exists() && parentFile!!.name == "wiki_images" })

        // delete from the editor (an entry without info rows, whose close icons are also 删除)
        val other = entry("乙", "人物")
        openEditor(other)
        // onNodeWithContentDescription fails when more than one node matches, which is why this
        // uses an entry with no info rows.
        compose.onNodeWithContentDescription("删除").performClick()
        // getById gives null once the row is deleted.
        app.until { runBlocking { entries.getById(other) } == null }
    }

    @Test fun unsavedEditsSurviveTheTripToTheAssetLibrary() {
        val id = entry("甲", "人物")
        runBlocking {
            // filePath differs from fileName, so the later check can show which of the two the
            // block stores.
            app.repos.assetRepository().insert(Asset(bookId = bookId, fileName = "map.png", originalName = "map.png", filePath = "/assets/map.png", fileSize = 1, mimeType = "image/png"))
        }
        openEditor(id)
        field("摘要").performTextInput("未保存的摘要")
        // 添加图片 leaves for the book's asset library; tapping an asset returns with its file name
        compose.onNodeWithText("添加图片").performScrollTo().performClick()
        // The asset library shows each asset under its file name as a content description.
        app.until { app.shownIcon("map.png") > 0 }
        compose.onNodeWithContentDescription("map.png").performClick()
        // A block's 删除此块 control on screen marks the return to the editor with the new image block
        // added.
        app.until { app.shown("删除此块") > 0 }
        // The summary typed before leaving is still shown, exactly once.
        assertEquals(1, app.shown("未保存的摘要"))
        compose.onNodeWithContentDescription("保存").performClick()
        app.until { stored("甲")?.summary == "未保存的摘要" }
        val block = org.json.JSONArray(stored("甲")!!.content).getJSONObject(0)
        // The image block stores the asset's filePath, not its file name.
        assertEquals(listOf("image", "/assets/map.png"), listOf(block.getString("type"), block.getString("path")))
    }

    @Test fun relationAddedWithLabelShowsOnceAtBothEndsAndDeletes() {
        val a = entry("甲", "人物"); val b = entry("乙", "人物"); entry("丙", "人物")
        openEditor(a)
        compose.onNodeWithText("添加关联").performClick()
        // 添加 stays disabled until an entry is picked.
        compose.onNodeWithText("添加").assertIsNotEnabled() // no entry picked yet
        compose.onNodeWithText("选择词条").performClick()
        // The picker list can show 乙 more than once; the first match is taken.
        compose.onAllNodesWithText("乙").onFirst().performClick()
        field("关系名称").performTextInput("师兄")
        compose.onNodeWithText("添加").performClick()
        app.until { app.shown("师兄") > 0 }
        // The new relation is listed once even though two rows back it.
        assertEquals(1, app.shown("师兄"))
        assertEquals(2, runBlocking { relations.getByEntry(a).first() }.size) // the row and its mirror

        compose.onNodeWithContentDescription("返回").performClick()
        openEditor(b)
        app.until { app.shown("师兄") > 0 }
        // From 乙's side the same relation shows once, naming 甲 as the other end.
        assertEquals(listOf(1, 1), listOf(app.shown("师兄"), app.shown("甲")))
        compose.onNodeWithContentDescription("删除关联").performClick()
        // Deleting from 乙's editor must also empty the rows read from 甲's side.
        app.until { app.shown("师兄") == 0 && runBlocking { relations.getByEntry(a).first() }.isEmpty() }
    }

    @Test fun viewShowsInfoBlocksAndRelatedEntriesThatOpen() {
        val a = entry("甲", "人物", "少年剑客", """[{"key":"年龄","value":"18"}]""", """[{"type":"text","content":"第一段"}]""")
        val b = entry("乙", "门派", "天剑宗掌门")
        // A single insert call; the view below must still show its label only once.
        runBlocking { relations.insert(a, b, "师门") }
        app.open("wiki_entry_view/$a")
        // the entry and its relations load apart
        app.until { app.texts().containsAll(listOf("甲", "人物", "少年剑客", "年龄", "18", "第一段", "乙", "师门")) }
        assertEquals(1, app.shown("师门"))
        app.screenshot("wiki_entry_view.png")
        compose.onNodeWithText("乙").performClick()
        // Tapping the related entry opens 乙's view, which shows the relation back to 甲.
        app.until { app.shown("天剑宗掌门") > 0 && app.shown("甲") > 0 }
        assertEquals(listOf(1, 1), listOf(app.shown("甲"), app.shown("师门")))
    }

    @Test fun starMapRefreshesAndAutoRefreshPicksUpNewRelations() {
        val a = entry("甲", "人物"); val b = entry("乙", "人物"); val c = entry("丙", "人物")
        runBlocking { relations.insert(a, b, "师徒") }
        app.open("book_wiki/$bookId")
        app.until { app.shown("甲") > 0 }
        compose.onNodeWithContentDescription("更多").performClick()
        compose.onNodeWithText("星图").performClick()
        app.until { app.shownIcon("刷新") > 0 }
        // The test reads the star map's ViewModel to check its data directly rather than through
        // the drawn graph.
        val vm = app.screenViewModel<WikiStarMapViewModel>()
        app.until { vm.starMapData.value.edges.isNotEmpty() }
        // Three nodes, since 丙 is counted even though it has no relation.
        assertEquals(3, vm.starMapData.value.nodes.size)
        assertEquals(listOf("师徒"), vm.starMapData.value.edges.map { it.label }) // once, not with its mirror

        compose.onNodeWithContentDescription("自动刷新").performClick()
        // The first tap turns auto refresh on.
        assertTrue(vm.autoRefresh.value)
        runBlocking { relations.insert(b, c, "同门") }
        // With auto refresh on, the new relation reaches the map with no tap on 刷新.
        app.until { vm.starMapData.value.edges.size == 2 }
        compose.onNodeWithContentDescription("自动刷新").performClick()
        assertTrue(!vm.autoRefresh.value)
        runBlocking { relations.insert(a, c, "旧识") }
        // Sleeping and then waiting for idle gives any pending update time to arrive before the
        // check below.
        Thread.sleep(300); compose.waitForIdle()
        assertEquals(2, vm.starMapData.value.edges.size) // not live any more
        compose.onNodeWithContentDescription("刷新").performClick()
        // A manual refresh picks up the relation inserted while auto refresh was off.
        app.until { vm.starMapData.value.edges.size == 3 }
    }
}
