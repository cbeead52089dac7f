/*
 * Exercises book editing and the book detail screen through the UI, then checks the results in the
 * repositories. The first test creates a book from an empty editor, then edits a sample book. It
 * checks that saving keeps the sort order, counts, creation time and author. The second test adds,
 * renames, reorders and deletes volumes on the detail screen, then deletes the book and checks
 * that every row belonging to it is gone. Each step waits on screen text or stored data, since the
 * writes complete asynchronously.
 */
package cn.galrelin.app.book

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.unit.dp
import cn.galrelin.app.AppRule
import cn.galrelin.app.data.model.Asset
import cn.galrelin.app.data.model.Category
import cn.galrelin.app.data.model.MindMap
import cn.galrelin.app.data.model.WikiEntry
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Jobs 1 and 3: create and edit a book; the book detail with its volumes. */
// dialogs with a text field get idle only this narrow (robolectric#8460)
@Config(qualifiers = "w320dp-h891dp")
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BookDetailTest {
    @get:Rule val app = AppRule()

    @Test fun createThenEditBookKeepsItsOrderCountsAndCreationTime() {
        app.waitForSeed()
        runBlocking { app.repos.categoryRepository().insert(Category(name = "科幻")) }
        // Id 0 opens the editor empty, titled 新建作品.
        app.go("book_edit/0")
        app.waitText("新建作品")
        app.field("书名").performTextInput("群星")
        app.field("作者").performTextInput("阿青")
        app.field("简介").performTextInput("一段旅程")
        // The category picker shows 未分类 until another is chosen. The category inserted above is
        // then selected from it.
        app.compose.onNodeWithText("未分类").performClick()
        app.compose.onNodeWithText("科幻").performClick()
        app.compose.onNodeWithText("\uD83D\uDCBE保存").performClick()
        // Saving is asynchronous, so the test waits for the row before reading it. single fails if
        // more than one book was saved.
        app.waitFor { runBlocking { app.repos.bookRepository().getAllSync() }.isNotEmpty() }
        val created = runBlocking { app.repos.bookRepository().getAllSync() }.single()
        assertEquals(listOf("群星", "阿青", "一段旅程", "科幻"), listOf(created.title, created.author, created.description,
            runBlocking { app.repos.categoryRepository().getById(created.categoryId!!)!!.name }))
        app.waitText("群星") // back on the shelf

        // the book gains chapters and a place on the shelf, then is edited
        val sample = app.sampleBook("另一本")
        // sortOrder is set to 7 directly in the repository, so the edit can be checked for keeping
        // a value the form does not offer.
        val before = runBlocking { app.repos.bookRepository().getById(sample.book.id)!!.copy(sortOrder = 7).also { app.repos.bookRepository().update(it) } }
        app.go("book_edit/${sample.book.id}")
        // This waits until the title field holds the stored title, so the clearing below happens
        // on a loaded form.
        app.waitFor { app.compose.onAllNodes(hasSetTextAction() and hasText("另一本")).fetchSemanticsNodes().isNotEmpty() }
        app.field("书名").performTextClearance()
        app.field("书名").performTextInput("改名后")
        app.compose.onNodeWithText("\uD83D\uDCBE保存").performClick()
        app.waitFor { runBlocking { app.repos.bookRepository().getById(sample.book.id)!!.title } == "改名后" }
        val after = runBlocking { app.repos.bookRepository().getById(sample.book.id)!! }
        // The expected values are the order set above, the sample book's 3 chapters and 11 words,
        // its creation time and its author. Only the title may change.
        assertEquals(listOf(7, 3, 11L, before.createdAt, "林"),
            listOf(after.sortOrder, after.chapterCount, after.wordCount, after.createdAt, after.author))
    }

    @Test fun detailAddsRenamesReordersAndDeletesVolumesThenTheBook() {
        app.waitForSeed()
        val s = app.sampleBook()
        val r = app.repos
        runBlocking { // what else belongs to the book
            val a = r.wikiEntryRepository().insert(WikiEntry(bookId = s.book.id, title = "甲"))
            // insert takes the two entry ids and a label. The inner insert runs first to supply
            // the second id.
            r.wikiRelationRepository().insert(a, r.wikiEntryRepository().insert(WikiEntry(bookId = s.book.id, title = "乙")), "友")
            r.mindMapRepository().insert(MindMap(bookId = s.book.id, title = "图"))
            r.assetRepository().insert(Asset(bookId = s.book.id, fileName = "a.png", originalName = "a.png", filePath = "/a.png", fileSize = 1, mimeType = "image/png"))
        }
        app.go("book/${s.book.id}")
        app.waitText("第一卷 启程")
        // The sample book's title, author, 3 chapters with 11 words and two volumes must all show
        // on the detail screen.
        assertTrue(app.texts().containsAll(listOf("星海", "作者：林", "3 章 · 11 字", "分卷（2）")))
        app.screenshot("book_detail.png")

        // add: an empty name is refused
        app.compose.onNodeWithText("新建分卷").performClick()
        // The create button stays disabled while the name is empty.
        app.compose.onNodeWithText("创建").assertIsNotEnabled()
        app.dialogField().performTextInput("第三卷 远方")
        app.compose.onNodeWithText("创建").performClick()
        app.waitText("第三卷 远方")

        // rename by long press
        app.compose.onNodeWithText("第二卷 归来").performTouchInput { longClick() }
        app.compose.onNodeWithText("重命名").performClick()
        app.dialogField().performTextClearance()
        app.dialogField().performTextInput("第二卷 回港")
        app.compose.onNodeWithText("确定").performClick()
        app.waitText("第二卷 回港")

        // drag the first volume down past the second
        app.compose.onAllNodesWithContentDescription("拖动排序", useUnmergedTree = true)[0].performTouchInput { swipeDown(centerY, centerY + 90.dp.toPx(), 600) }
        app.waitFor { runBlocking { app.repos.volumeRepository().getAllByBookSync(s.book.id) }.map { it.title }.take(2) == listOf("第二卷 回港", "第一卷 启程") }

        // delete a volume: its chapters go and the book's totals follow
        app.compose.onNodeWithText("第一卷 启程").performTouchInput { longClick() }
        app.compose.onNodeWithText("删除").performClick()
        app.waitText("确认删除")
        // This 删除 confirms in the dialog. The earlier one opened the dialog from the long-press
        // menu.
        app.compose.onNodeWithText("删除").performClick()
        // Removing the volume removes its chapters: 3 chapters and 11 words drop to 1 and 4, so
        // the deleted volume held 2 chapters with 7 words.
        app.waitFor { runBlocking { app.repos.bookRepository().getById(s.book.id)!!.chapterCount } == 1 }
        assertEquals(4L, runBlocking { app.repos.bookRepository().getById(s.book.id)!!.wordCount })
        app.waitText("1 章 · 4 字")

        // delete the book from the menu
        app.compose.onNodeWithContentDescription("菜单").performClick()
        app.compose.onNodeWithText("删除作品").performClick()
        // The confirming 删除, after which the book's row must be gone.
        app.compose.onNodeWithText("删除").performClick()
        app.waitFor { runBlocking { app.repos.bookRepository().getById(s.book.id) } == null }
        app.waitFor { app.texts().none { it.startsWith("分卷（") } } // the detail is closed
        // its volumes, chapters, wiki entries and relations, mind maps and assets went with it
        val left = runBlocking {
            listOf(r.volumeRepository().getAllByBookSync(s.book.id), r.chapterRepository().getByBook(s.book.id).first(),
                r.wikiEntryRepository().getByBook(s.book.id).first(), r.wikiRelationRepository().getRelationsByBookId(s.book.id).first(),
                r.mindMapRepository().getByBook(s.book.id).first(), r.assetRepository().getByBookSync(s.book.id)).map { it.size }
        }
        // Every list must be empty, including the relation and asset rows added at the start.
        assertEquals(listOf(0, 0, 0, 0, 0, 0), left)
    }
}
