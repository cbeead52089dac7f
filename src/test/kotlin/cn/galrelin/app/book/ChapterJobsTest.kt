/*
 * Robolectric UI tests drive a volume's chapter list and the chapter editor through AppRule. Each
 * test waits for the app's seed data, inserts the sample book, opens a route, acts on Compose
 * nodes, and then checks both the on-screen text and the repository rows. Saves and flows finish
 * asynchronously, so every check that follows an action polls through waitFor or waitText instead
 * of asserting once. The first test covers renaming a volume, dragging, deleting, creating a
 * chapter and jumping through the table of contents. The second covers editing, undo and redo,
 * autosave, font size, manual save, work mode with an image, Ctrl+Z and save-and-exit.
 */
package cn.galrelin.app.book

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.withKeyDown
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.unit.dp
import cn.galrelin.app.AppRule
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Jobs 4 and 5: a volume's chapter list; the chapter editor. */
// dialogs with a text field get idle only this narrow (robolectric#8460)
@Config(qualifiers = "w320dp-h891dp")
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChapterJobsTest {
    @get:Rule val app = AppRule()

    /** The touch-mode tools sit in a row that scrolls sideways at this width. */
    private fun tool(desc: String) = app.compose.onNodeWithContentDescription(desc).performScrollTo().performClick()

    /**
     * Takes only the first emission of the volume's chapter flow, so each call re-reads the
     * database; inside waitFor this makes every poll see the latest stored order and rows.
     */
    private fun chapters(volumeId: Long) = runBlocking { app.repos.chapterRepository().getByVolume(volumeId).first() }

    @Test fun volumeListRenamesReordersDeletesAddsAndOpensChapters() {
        app.waitForSeed()
        val s = app.sampleBook()
        val v1 = s.volumes[0].id
        app.go("volume_chapter_list/$v1")
        app.waitText("出发")
        // The list shows the volume title, the draft badge on 风暴, and the 6 字 count that comes
        // from the wordCount of 6 given to 出发 in sampleBook.
        assertTrue(app.texts().containsAll(listOf("第一卷 启程", "风暴", "草稿", "6 字")))
        app.screenshot("volume_chapters.png")

        // Tapping the volume title opens the rename dialog; the dialog's text field is then found
        // through dialogField.
        app.compose.onNodeWithText("第一卷 启程").performClick()
        app.dialogField().performTextClearance()
        app.compose.onNodeWithText("确定").assertIsNotEnabled() // an empty name is refused
        app.dialogField().performTextInput("第一卷 出航")
        app.compose.onNodeWithText("确定").performClick()
        // This first waits for the rename to reach the database, and only then for the screen to
        // show it.
        app.waitFor { runBlocking { app.repos.volumeRepository().getById(v1)!!.title } == "第一卷 出航" }
        app.waitFor { "第一卷 出航" in app.texts() } // the screen has re-read the volume (its chapters' flow restarts)

        // Drags the first chapter's handle down 75 dp over 600 ms, which puts 出发 below 风暴; the new
        // order has to be written to the repository for the next check to pass.
        app.compose.onAllNodesWithContentDescription("拖动排序", useUnmergedTree = true)[0].performTouchInput { swipeDown(centerY, centerY + 75.dp.toPx(), 600) }
        app.waitFor { chapters(v1).map { it.title } == listOf("风暴", "出发") }

        // After the reorder 出发 is second, so it owns the second 删除 description; the confirmation
        // dialog's 删除 text button then confirms, leaving only 风暴.
        app.compose.onAllNodesWithContentDescription("删除")[1].performClick()
        app.waitText("删除章节")
        app.compose.onNodeWithText("删除").performClick()
        app.waitFor { chapters(v1).map { it.title } == listOf("风暴") }
        // The book's chapter count drops from the sample's 3 to 2, so deleting a chapter also
        // updates the book's totals.
        app.waitFor { runBlocking { app.repos.bookRepository().getById(s.book.id)!!.chapterCount } == 2 }

        // A new chapter opens the editor with an empty 章节标题 field; the 目录 tool lists the book's
        // chapters, and tapping 风暴 loads its content 雨.
        app.compose.onNodeWithText("新建章节").performClick()
        app.waitText("章节标题")
        tool("目录")
        app.compose.onNodeWithText("风暴").performClick()
        app.waitText("雨")
    }

    @OptIn(ExperimentalTestApi::class) // performKeyInput
    @Test fun editorEditsUndoesAutosavesKeepsOrderAndSavesOnExit() {
        // Three edits are made here (the title replaced, the content cleared, 大雨 typed), and the
        // undo and redo tools are checked against them.
        app.waitForSeed()
        val s = app.sampleBook()
        // s.chapters holds the first volume's chapters and then the second's, each in repository
        // order, so index 1 is 风暴.
        val ch = s.chapters[1] // 风暴, second in its volume, a draft
        app.go("volume_chapter_list/${ch.volumeId}")
        app.waitText("风暴")
        app.compose.onNodeWithText("风暴").performClick()
        app.waitText("雨")
        // Fields are matched by their current text, so each matcher depends on the edit before it;
        // once the content is cleared, the content field is the one whose text is empty.
        app.compose.onNode(hasSetTextAction() and hasText("风暴")).performTextReplacement("暴风")
        app.compose.onNode(hasSetTextAction() and hasText("雨")).performTextClearance()
        app.compose.onNode(hasSetTextAction() and hasText("")).performTextInput("大雨")
        // Two undos reverse the typing and then the clearing, which brings back 雨; the two redos
        // below reapply both, giving 大雨.
        tool("撤销")
        tool("撤销")
        app.waitText("雨")
        tool("重做")
        tool("重做")
        app.waitText("大雨")

        // the 2 s autosave stores title and text (indented), leaving order, draft flag and creation time
        app.waitFor { runBlocking { app.repos.chapterRepository().getById(ch.id)!!.content } == "　　大雨" }
        val saved = runBlocking { app.repos.chapterRepository().getById(ch.id)!! }
        // sortOrder 1 and the draft flag come from the sample row and must survive the autosave,
        // and so must createdAt; the word count is expected to read 4.
        assertEquals(listOf("暴风", 1, true, ch.createdAt, 4), listOf(saved.title, saved.sortOrder, saved.isDraft, saved.createdAt, saved.wordCount))

        // font size dialog
        tool("字号")
        // One press of + sets the dialog's size to 18 sp; 确认 closes it.
        app.compose.onNodeWithText("+").performClick()
        app.waitText("当前大小：18 sp")
        app.compose.onNodeWithText("确认").performClick()

        // manual save
        app.compose.onNodeWithContentDescription("自动保存中（长按关闭）").performClick()
        // ShadowToast records the most recent toast, so the wait ends once the manual save has
        // shown 已保存.
        app.waitFor { ShadowToast.getTextOfLatestToast() == "已保存" }

        // work mode finds the book's images
        File(app.app.filesDir, "book_images/${s.book.id}").apply { mkdirs() }.resolve("pic.png").writeBytes(ByteArray(10))
        // A 10-byte file named pic.png has just been placed in this book's image folder, and the
        // tag typed here refers to it by name; the work-mode check only looks for the missing-file
        // message.
        app.compose.onNode(hasSetTextAction() and hasText("大雨")).performTextInput("\n[img:pic.png]\n")
        tool("切换工作模式")
        app.waitText("工作模式")
        assertFalse(app.texts().any { it.startsWith("图片文件不存在") })
        app.screenshot("chapter_work_mode.png")

        // Ctrl+Z with the text focused undoes the last edit once, through the editor's history alone
        val text = app.compose.onNode(hasSetTextAction() and hasText("大雨", substring = true))
        // The click focuses the text field, so the key presses that follow go into it.
        text.performClick()
        text.performKeyInput { pressKey(Key.A); pressKey(Key.B) }
        app.waitFor { app.texts().any { "大雨" in it && "ab" in it } }
        text.performKeyInput { withKeyDown(Key.CtrlLeft) { pressKey(Key.Z) } }
        // After Ctrl+Z the text still holds the a but no longer ab, so only the last keystroke was
        // undone.
        app.waitFor { app.texts().any { "大雨" in it && "a" in it } && app.texts().none { "ab" in it } }

        // save and exit
        app.compose.onNodeWithContentDescription("保存并退出").performClick()
        // Save-and-exit returns to the volume list; the single 暴风 node below shows the chapter was
        // saved in place and not added a second time.
        app.waitText("第一卷 启程")
        assertTrue(runBlocking { app.repos.chapterRepository().getById(ch.id)!!.content }.contains("[img:pic.png]"))
        assertEquals(1, app.compose.onAllNodesWithText("暴风").fetchSemanticsNodes().size)
    }
}
