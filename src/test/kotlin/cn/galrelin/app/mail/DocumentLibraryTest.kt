/*
 * Tests the document library screen under Robolectric. MailRig is the outer rule (order 0), so it
 * is set up before AppRule and torn down after it. Each test logs in, opens 资料库 and waits for the
 * empty-folder text. Steps then go through long-press menus and dialogs, while checks read the
 * document repository and the files on disk. The first test covers folders and breadcrumbs; the
 * second covers documents from import through preview, rename, export, move and delete.
 */
package cn.galrelin.app.mail

import android.net.Uri
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.test.espresso.Espresso
import cn.galrelin.app.AppRule
import cn.galrelin.app.data.local.entity.DocumentEntity
import cn.galrelin.app.data.local.entity.DocumentFolderEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File

/** Job 7: the document library, reached from the mail home. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's TLS server needs the JDK provider
@Config(qualifiers = "w320dp-h891dp") // a dialog with a text field gets idle only at this width
class DocumentLibraryTest {
    @get:Rule(order = 0) val rig = MailRig()
    @get:Rule(order = 1) val app = AppRule()
    /**
     * A getter, so the repository is resolved on each use, after the rules have set up the app,
     * and not when the test class is built.
     */
    private val docs get() = app.repos.documentRepository()

    /**
     * Runs after the rules are applied, so every test starts in the empty root folder of the
     * library.
     */
    @Before fun open() {
        app.loginAlice()
        app.compose.onNodeWithText("资料库").performClick()
        app.waitText("此文件夹为空")
    }

    /**
     * Long-presses a row to open its menu, then clicks the named item; each text must match
     * exactly one node, or onNodeWithText fails.
     */
    private fun menu(row: String, item: String) {
        app.compose.onNodeWithText(row).performTouchInput { longClick() }
        app.compose.onNodeWithText(item).performClick()
    }

    /**
     * Clears and replaces the only text field on screen; onNode fails if more than one field is
     * showing.
     */
    private fun typeName(name: String) {
        app.compose.onNode(hasSetTextAction()).performTextClearance()
        app.compose.onNode(hasSetTextAction()).performTextReplacement(name)
    }

    /** Clicks the dialog's button and waits until the dialog is gone and [name] shows. */
    private fun confirm(button: String, name: String) {
        app.compose.onNodeWithText(button).performClick()
        // Waiting for the fields to go first keeps the name still typed in the field from passing
        // as the new row.
        app.waitFieldsGone()
        // the exact name: "资料" is also part of the title 资料库
        app.waitFor { app.compose.onAllNodesWithText(name).fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * The new-folder dialog is confirmed with Create, unlike the 确定 of the rename dialog.
     */
    private fun newFolder(name: String) {
        app.clickDesc("新建文件夹"); typeName(name)
        confirm("Create", name)
    }

    @Test fun foldersWithBreadcrumbsRenameMoveAndDeleteWithContents() {
        newFolder("甲")
        app.compose.onNodeWithText("甲").performClick()
        newFolder("乙")
        app.compose.onNodeWithText("乙").performClick()
        // Waiting for /乙 ensures the screen has entered 乙 before its parent crumb 甲 is clicked.
        app.waitText("/乙")
        app.compose.onNodeWithText("甲").performClick() // the crumb
        app.waitText("乙")
        // the clicked crumb stays in the trail as the current folder
        assertEquals(listOf("/", "甲", "乙"), app.texts().filter { it in setOf("/", "甲", "乙", "/乙") })
        app.screenshot("document_library.png")

        menu("乙", "重命名"); typeName("丙"); confirm("确定", "丙")
        // Moves 丙 from 甲 to the root; 甲 then shows empty, and the root crumb / lists 丙 beside 甲.
        menu("丙", "移动"); app.compose.onNodeWithText("/ 根目录").performClick()
        app.waitText("此文件夹为空")
        app.compose.onNodeWithText("/").performClick()
        app.waitText("丙")

        // 甲 with a subfolder and a document inside goes whole, file included
        val file = File(app.app.filesDir, "inner.txt").apply { writeText("x") }
        // Puts subfolder 丁 under 甲 and a document in 丁 that points at the real file written above.
        runBlocking {
            val jia = docs.getRootFolders().first().single { it.name == "甲" }
            val sub = docs.insertFolder(DocumentFolderEntity(name = "丁", parentId = jia.id))
            docs.insert(DocumentEntity(name = "inner.txt", folderId = sub, filePath = file.path, fileType = "txt", fileSize = 1))
        }
        // The second 删除 is the confirm button shown after the menu item.
        menu("甲", "删除"); app.compose.onNodeWithText("删除").performClick()
        app.waitFor { runBlocking { docs.getRootFolders().first().map { it.name } } == listOf("丙") }
        // Deleting 甲 also removes the stored file of a document two levels down, not just its row.
        assertFalse(file.exists())
        runBlocking { assertEquals(null, docs.getFolderByNameAndParent("丁", null)) }
    }

    @Test fun documentsImportPreviewRenameMoveExportDelete() {
        val text = "第一行笔记" + "\n后文".repeat(100) // taller than the preview panel
        val source = File(app.app.cacheDir, "notes.txt").apply { writeText(text) }
        app.compose.onNodeWithText("导入").performClick()
        app.answerPicker(Uri.fromFile(source))
        app.waitText("notes.txt")

        app.compose.onNodeWithText("notes.txt").performClick()
        app.waitText("第一行笔记")
        // top reads the text node's y position in root coordinates anew on each call; a smaller
        // value after the swipe means the content moved up.
        val top = { app.compose.onNodeWithText("第一行笔记", substring = true).fetchSemanticsNode().positionInRoot.y }
        val before = top()
        // Targets the one scrollable node that holds the preview text, not any other scrollable
        // node on screen.
        app.compose.onNode(hasScrollAction() and hasAnyDescendant(hasText("第一行笔记", substring = true)))
            .performTouchInput { swipeUp() }
        app.waitFor { top() < before } // the rest of the text scrolls into the panel
        Espresso.pressBack()

        menu("notes.txt", "重命名"); typeName("memo.txt"); confirm("确定", "memo.txt")
        val stored = runBlocking { docs.getRootDocuments().first().single() }
        // After the rename, the file the stored row points to still holds the whole imported text.
        assertEquals(text, File(stored.filePath).readText())

        val out = ByteArrayOutputStream()
        val target = Uri.parse("content://picked/exported.txt")
        // Robolectric's content resolver shadow sends writes to this URI into out, so the export
        // can be read back here.
        shadowOf(app.compose.activity.contentResolver).registerOutputStream(target, out)
        // The second 导出 is a button shown after the menu item; it leads to the picker, which is
        // answered with target.
        menu("memo.txt", "导出"); app.compose.onNodeWithText("导出").performClick()
        app.answerPicker(target)
        // Polls until the written bytes decode to exactly the original text.
        app.waitFor { out.toString("UTF-8") == text }

        newFolder("资料")
        menu("memo.txt", "移动到")
        val named = { text: String -> app.compose.onAllNodesWithText(text).fetchSemanticsNodes().size }
        app.waitFor { named("资料") == 2 } // the row, and the dialog's choice once the tree is read
        // onLast picks the dialog's choice, which comes after the row in the semantics tree.
        app.compose.onAllNodesWithText("资料").onLast().performClick()
        app.waitFor { named("memo.txt") == 0 && named("资料") == 1 } // moved, and the dialog has closed
        app.compose.onNodeWithText("资料").performClick()
        app.waitText("memo.txt")

        menu("memo.txt", "删除"); app.compose.onNodeWithText("删除").performClick()
        app.waitText("此文件夹为空")
        // Deleting the document removes its stored file as well as its row.
        assertFalse(File(stored.filePath).exists())
        assertTrue(runBlocking { docs.getRootDocuments().first().isEmpty() })

        // a name stored in another folder, and a name with no dot imported twice: each keeps its own file
        val plan = File(app.app.cacheDir, "plan")
        // Rewrites the shared source file plan, imports it into the folder on screen and waits
        // until the root holds rootCount documents; the first import goes into 资料, so it waits for
        // 0.
        fun import(content: String, rootCount: Int) {
            plan.writeText(content)
            app.compose.onNodeWithText("导入").performClick()
            app.answerPicker(Uri.fromFile(plan))
            app.waitFor { runBlocking { docs.getRootDocuments().first().size } == rootCount }
        }
        import("一", 0); app.waitText("plan")
        app.compose.onNodeWithText("/").performClick()
        import("二", 1); import("三", 2)
        runBlocking {
            val root = docs.getRootDocuments().first()
            // Two distinct names at the root: importing plan a second time into the same folder
            // gives it a different name.
            assertEquals(2, root.map { it.name }.toSet().size)
            val inFolder = docs.getDocumentsByFolder(docs.getRootFolders().first().single().id).first()
            // Each of the three imports kept its own stored file: none overwrote another's
            // content.
            assertEquals(listOf("一", "二", "三"), (inFolder + root).map { File(it.filePath).readText() })
        }
    }
}
