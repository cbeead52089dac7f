/*
 * Tests a book's mind-map list and editor by opening their routes through the app's router and
 * acting on the screen under Robolectric. A @Before step inserts one book and keeps its id;
 * stored() reads that book's maps from the repository, so each test checks what actually reached
 * the database. The editor test drives the canvas in coordinates measured below the top bar,
 * relying on the drawn position offset + point * scale. It swaps PdfDocument for ShadowPdfDocument
 * so the export can be inspected as bitmaps and bytes.
 */
package cn.galrelin.app.wiki

import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import cn.galrelin.app.AppRule
import cn.galrelin.app.data.model.Book
import cn.galrelin.app.data.model.MindMap
import cn.galrelin.app.data.model.MindMapData
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

/** The mind-map jobs from the app's start: the book's list of maps and the editor. */
/** Dialogs holding a text field never get idle under Robolectric wider than 320dp (robolectric/robolectric#8460). */
@Config(qualifiers = "w320dp-h891dp")
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MindMapTest {
    @get:Rule val app = AppRule()
    private val compose get() = app.compose
    private val maps get() = app.repos.mindMapRepository()
    private var bookId = 0L

    /**
     * Waits for the app's seed data, then keeps the new book's id for routes and queries.
     */
    @Before fun book() {
        app.waitForSeed()
        bookId = runBlocking { app.repos.bookRepository().insert(Book(title = "设定集")) }
    }

    /**
     * first() takes the current emission of the maps flow, a snapshot rather than a subscription.
     */
    private fun stored() = runBlocking { maps.getByBook(bookId).first() }

    @Test fun listRenamesAndDeletesMaps() {
        runBlocking {
            maps.insert(MindMap(bookId = bookId, title = "人物关系"))
            maps.insert(MindMap(bookId = bookId, title = "地图"))
        }
        app.open("mind_map_list/$bookId")
        // until polls because the list fills from Room after the route opens.
        app.until { app.shown("地图") > 0 }
        assertEquals(1, app.shown("人物关系"))

        // The first rename button belongs to 人物关系, as the stored titles after the rename show.
        compose.onAllNodesWithContentDescription("重命名")[0].performClick()
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput("势力图")
        compose.onNodeWithText("确定").performClick()
        app.until { app.shown("势力图") > 0 }
        assertEquals(setOf("势力图", "地图"), stored().map { it.title }.toSet())

        // Index 1 is the second row, 地图, and it is removed only after the confirmation dialog's
        // 删除.
        compose.onAllNodesWithContentDescription("删除")[1].performClick()
        compose.onNodeWithText("删除思维导图").assertExists()
        compose.onNodeWithText("删除").performClick()
        // Waits on both the database and the screen, since either can lag behind the other.
        app.until { stored().size == 1 && app.shown("地图") == 0 }
        assertEquals("势力图", stored().single().title)
    }

    @Test fun saveThatFailsSaysSoAndStaysInTheEditor() {
        app.open("mind_map_list/$bookId")
        compose.onNodeWithContentDescription("新建思维导图").performClick()
        app.until { app.shown("点击节点进行操作") > 0 }
        // the book is deleted meanwhile, so the database refuses the new map
        runBlocking { app.repos.bookRepository().run { delete(getById(bookId)!!) } }
        compose.onNodeWithContentDescription("保存并返回").performClick()
        // Polls because the save's result arrives after the click returns.
        app.until { ShadowToast.getTextOfLatestToast()?.startsWith("保存失败") == true }
        // The editor's hint still shows once, so the editor stayed open after the failure.
        assertEquals(1, app.shown("点击节点进行操作"))
    }

    /**
     * PdfDocument is shadowed for this test only, so the export's pages land in
     * ShadowPdfDocument.pages.
     */
    @Config(shadows = [ShadowPdfDocument::class])
    @Test fun editorAddsEditsDeletesNodesPansZoomsSavesAndExports() {
        app.open("mind_map_list/$bookId")
        compose.onNodeWithContentDescription("新建思维导图").performClick()
        app.until { app.shown("点击节点进行操作") > 0 }
        // the canvas starts under the top bar; a map point p is drawn at offset + p * scale
        val top = compose.onNodeWithContentDescription("返回").fetchSemanticsNode().boundsInRoot.bottom +
            with(compose.density) { 8.dp.toPx() }
        // Shifts a canvas point down by the canvas top to get root coordinates.
        fun at(x: Float, y: Float) = Offset(x, top + y)

        // At scale 1 and offset 0, the root node is drawn at (300, 400).
        compose.onRoot().performTouchInput { click(at(300f, 400f)) } // the root node
        // Selecting a node hides the hint.
        app.until { app.shown("点击节点进行操作") == 0 }
        // The new child is the one renamed 分支, and the saved map lists it last among the root's
        // children.
        compose.onNodeWithContentDescription("添加子节点").performClick()
        compose.onNodeWithContentDescription("编辑").performClick()
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput("分支")
        compose.onNodeWithText("确定").performClick()

        // pan left by 300: a long press on (300, 200) finds 子主题 1 (map 600, 200) there
        compose.onRoot().performTouchInput { swipe(at(310f, 700f), at(10f, 700f)) }
        compose.onRoot().performTouchInput { longClick(at(300f, 200f)) }
        compose.onNodeWithText("节点操作").assertExists()
        // Removing 子主题 1 leaves 子主题 2, 子主题 3 and 分支 under the root.
        compose.onNodeWithText("删除节点").performClick()

        // tap empty space; 重置视图 puts the map back at scale 1 and offset 0, the root at (300, 400)
        compose.onRoot().performTouchInput { click(at(300f, 50f)) }
        app.until { app.shown("点击节点进行操作") > 0 }
        compose.onNodeWithContentDescription("重置视图").performClick()
        compose.onRoot().performTouchInput { click(at(300f, 400f)) }
        app.until { app.shown("点击节点进行操作") == 0 }
        // (150, 200) is empty at scale 1; a pinch from 200 to 100 apart (centre kept) halves the scale,
        // which draws the root there
        compose.onRoot().performTouchInput { click(at(150f, 200f)) }
        app.until { app.shown("点击节点进行操作") > 0 }
        // The pointers start 200 apart at x 60 and 260 and end 100 apart at 110 and 210, both
        // around x 160. At scale 0.5, root (300, 400) is drawn at (150, 200).
        compose.onRoot().performTouchInput {
            down(0, at(60f, 700f)); down(1, at(260f, 700f))
            updatePointerTo(0, at(110f, 700f)); updatePointerTo(1, at(210f, 700f)); move()
            up(0); up(1)
        }
        compose.onRoot().performTouchInput { click(at(150f, 200f)) }
        app.until { app.shown("点击节点进行操作") == 0 }

        // The title typed here becomes the prefix of the exported file's name.
        compose.onNodeWithContentDescription("编辑标题").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("世界观")
        compose.onNodeWithText("确定").performClick()
        app.until { app.shown("世界观") > 0 }

        // the export inserts the file into MediaStore (the first insert: id 1) and writes the document into it
        val resolver = shadowOf(compose.activity.contentResolver)
        val pdf = ByteArrayOutputStream()
        // Writes the export makes to that uri land in pdf, where their bytes can be read back.
        resolver.registerOutputStream(Uri.parse("content://media/external/file/1"), pdf)
        // pages lives in a companion object and outlives a test, so it is cleared before
        // exporting.
        ShadowPdfDocument.pages.clear()
        compose.onNodeWithContentDescription("导出PDF").performClick()
        val toast = ShadowToast.getTextOfLatestToast()
        // Takes the file name from the toast: the title, then groups of 8 and 6 digits.
        // error(toast) fails with the toast's text when nothing matches.
        val name = Regex("已导出到: .*/Documents/Galrelin/PDF/(世界观_\\d{8}_\\d{6}\\.pdf)").matchEntire(toast)?.groupValues?.get(1) ?: error(toast)
        // The last MediaStore insert must carry that name, the PDF MIME type and the relative
        // path.
        val values = resolver.insertStatements.last().contentValues
        assertEquals(listOf(name, "application/pdf", "Documents/Galrelin/PDF"),
            listOf(MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.RELATIVE_PATH).map { values.getAsString(it) })
        // The shadow's writeTo starts with %PDF, so this shows that the document reached the
        // registered stream.
        assertTrue(String(pdf.toByteArray()).startsWith("%PDF"))

        compose.onNodeWithContentDescription("保存并返回").performClick()
        app.until { stored().isNotEmpty() && app.shown("世界观") > 0 }
        val data = MindMapData.fromJson(stored().single().mindMapData)!!
        assertEquals(listOf("中心主题", "子主题 2", "子主题 3", "分支"), data.nodes.map { it.text })
        // Every node after the first is a child of the root, in the same order.
        assertEquals(data.nodes.drop(1).map { it.id }, data.nodes[0].children)
        // the exported page holds a box in each node's colour
        val page = ShadowPdfDocument.pages.single()
        // Collects the single drawn page's pixels into a set, so each colour check is a lookup.
        val pixels = IntArray(page.width * page.height).also { page.getPixels(it, 0, page.width, 0, 0, page.width, page.height) }.toSet()
        // A node with no colour of its own is checked against #4A90D9.
        assertTrue(data.nodes.all { Color.parseColor(it.color ?: "#4A90D9") in pixels })
    }
}
