/*
 * Robolectric UI tests cover the book detail screen's export menu: local export to public
 * Documents, export into the app's document library, and mind-map PDF export. start() puts a 40x20
 * PNG in the book's image folder, rewrites chapter 出发 to reference it, inserts a two-node mind map
 * and opens the book route. export() opens the menu and picks an option. Outcomes are read from
 * toasts through waitToast and from the files written: the .txt text, the .docx XML and its media
 * entries counted by docxText, and the PDF that FakeMediaStore and ShadowPdfDocument capture.
 */
package cn.galrelin.app.book

import android.app.Activity
import android.app.AppOpsManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cn.galrelin.app.AppRule
import cn.galrelin.app.data.model.MindMap
import cn.galrelin.app.data.model.MindMapData
import cn.galrelin.app.data.model.MindMapNode
import cn.galrelin.app.domain.service.import_.ImportService
import java.io.File
import java.util.zip.ZipFile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import cn.galrelin.app.wiki.ShadowPdfDocument
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

/** Jobs 7, 8 and 9: export to local Documents, to the document library, mind maps to PDF. */
// dialogs with a text field get idle only this narrow (robolectric#8460)
@Config(qualifiers = "w320dp-h891dp")
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExportJobsTest {
    @get:Rule val app = AppRule()

    /** The sample book, its first chapter with an illustration, and one mind map. */
    private fun start(): SampleBook {
        // The chapter is rewritten only after sampleBook, so 出发 holds the [img:map.png] line
        // between its two text lines.
        app.waitForSeed()
        val s = app.sampleBook()
        File(app.app.filesDir, "book_images/${s.book.id}").apply { mkdirs() }.resolve("map.png").outputStream().use {
            // A real PNG is written so that the .docx export can embed it; the local test expects
            // exactly one media entry.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        runBlocking {
            app.repos.chapterRepository().update(s.chapters[0].copy(content = "第一行\n[img:map.png]\n第二行"))
            // Node r is the root with child c, and c points back through parentId.
            val data = MindMapData(listOf(MindMapNode("r", "主角", 300f, 400f, listOf("c")), MindMapNode("c", "反派", 500f, 480f, parentId = "r", color = "#E91E63")))
            app.repos.mindMapRepository().insert(MindMap(bookId = s.book.id, title = "人物", mindMapData = data.toJson()))
        }
        app.go("book/${s.book.id}")
        app.waitText("第一卷 启程")
        return s
    }

    /**
     * Two taps: the 导出 menu and then the chosen option.
     */
    private fun export(option: String) {
        app.compose.onNodeWithText("导出").performClick()
        app.compose.onNodeWithText(option).performClick()
    }

    /**
     * Polls until the latest toast starts with prefix; on timeout the assertEquals fails with the
     * actual toast text in its message rather than a bare timeout.
     */
    private fun waitToast(prefix: String) = runCatching { app.waitFor { ShadowToast.getTextOfLatestToast()?.startsWith(prefix) == true } }
        .onFailure { assertEquals(prefix, ShadowToast.getTextOfLatestToast()) }

    /**
     * Returns a pair: the text of word/document.xml, and the number of zip entries under
     * word/media/.
     */
    private fun docxText(file: File) = ZipFile(file).use { z -> z.getInputStream(z.getEntry("word/document.xml")).reader().readText() to z.entries().toList().count { it.name.startsWith("word/media/") } }

    @Test fun localExportAsksForAllFilesAccessThenWritesWeTxtDocx() {
        // Environment.isExternalStorageManager() reads the first external dir and the app op that the Settings screen sets
        ShadowEnvironment.addExternalDir("sdcard")
        // All-files access is controlled here through the shadow AppOpsManager, by setting the
        // MANAGE_EXTERNAL_STORAGE op for this app's uid and package.
        val ops = shadowOf(app.app.getSystemService(AppOpsManager::class.java))
        val allFilesAccess = { mode: Int -> ops.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.app.applicationInfo.uid, app.app.packageName, mode) }
        // Access starts out denied, so the export has to ask for it first.
        allFilesAccess(AppOpsManager.MODE_ERRORED)
        val s = start()
        export("导出到本地（.we / .txt / .docx）")
        // The export starts the Settings screen for a result; the test allows access and then
        // returns RESULT_OK on the UI thread so the export carries on.
        val ask = shadowOf(app.compose.activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, ask.intent.action)
        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        app.compose.runOnUiThread { shadowOf(app.compose.activity).receiveResult(ask.intent, Activity.RESULT_OK, null) }
        waitToast("已导出 .we、.txt、.docx")

        // The export writes to Documents/Galrelin/<book title>, with one subfolder each for txt,
        // we and docx.
        val base = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Galrelin/星海")
        // single() fails unless each subfolder holds exactly one file after the first export.
        val (txt, we, docx) = listOf("txt", "we", "docx").map { File(base, it).listFiles()!!.single() }
        // A txt file is named as six digits, then the sequence number 001, then .txt; substring(6,
        // 9) below reads that number back.
        assertTrue(txt.name.matches(Regex("\\d{6}001\\.txt")))
        val text = txt.readText()
        assertTrue(listOf("星海", "第一卷 启程", "出发", "第一行", "第二卷 归来", "灯火通明").all { it in text })
        val (xml, media) = docxText(docx)
        // r:embed in the XML together with the one media entry shows that the illustration from 出发
        // was embedded.
        assertTrue(listOf("作者：林", "第二卷 归来", "港口", "灯火通明", "第二行", "r:embed").all { it in xml })
        assertEquals(1, media)

        // the .we imports back as a second copy of the book
        val r = app.repos
        // Importing the .we through ImportService with every repository rebuilds the book, its
        // volumes, all three chapters (the draft 风暴 included) and its mind map.
        val imported = runBlocking {
            ImportService.importFromUri(app.app, Uri.fromFile(we), r.bookRepository(), r.volumeRepository(), r.chapterRepository(),
                r.mindMapRepository(), r.categoryRepository(), r.assetRepository(), r.wikiEntryRepository(), r.wikiRelationRepository())
        }
        assertEquals(listOf("星海", "第一卷 启程", "第二卷 归来"), listOf(imported.book.title) + imported.volumes.map { it.title })
        assertEquals(listOf("出发", "风暴", "港口"), imported.chapters.map { it.title })
        assertEquals("人物", imported.mindMaps.single().title)
        // The import creates a new book row and does not overwrite the sample.
        assertTrue(s.book.id != imported.book.id)

        // with that .we deleted, the next export takes a new number and keeps the first .txt and .docx
        we.delete()
        // This second export runs with all-files access already allowed, so no Settings request is
        // expected before the files appear.
        export("导出到本地（.we / .txt / .docx）")
        app.waitFor { File(base, "docx").list()!!.size == 2 }
        // The first txt keeps number 001 and the new one gets 002.
        assertEquals(listOf("001", "002"), File(base, "txt").list()!!.map { it.substring(6, 9) }.sorted())
    }

    @Test fun libraryExportPutsDocxAndTxtInTheBooksFolder() {
        start()
        export("导出到资料库（.docx / .txt）")
        waitToast("已导出到资料库")
        val docs = app.repos.documentRepository()
        // The library export creates a root folder named after the book.
        val folder = runBlocking { docs.getRootFolderByName("星海")!! }
        val files = runBlocking { docs.getDocumentsByFolder(folder.id).first() }
        // One export adds exactly one docx and one txt document to that folder.
        assertEquals(listOf("docx", "txt"), files.map { it.fileType }.sorted())
        assertTrue("灯火通明" in File(files.first { it.fileType == "txt" }.filePath).readText())
        assertTrue("港口" in docxText(File(files.first { it.fileType == "docx" }.filePath)).first)
        // a second export reuses the folder
        export("导出到资料库（.docx / .txt）")
        // After the second export the same folder holds 4 documents, and only one root folder is
        // named 星海.
        app.waitFor { runBlocking { docs.getDocumentsByFolder(folder.id).first() }.size == 4 }
        assertEquals(1, runBlocking { docs.getRootFolders().first() }.count { it.name == "星海" })
    }

    /**
     * ShadowPdfDocument stands in for PdfDocument here; its pages list is cleared first and then
     * counted to check that one page was drawn.
     */
    @Config(shadows = [ShadowPdfDocument::class])
    @Test fun mindMapsExportToPdf() {
        // No buckets are given, so the fake provider lists no images and only captures the files
        // the export inserts.
        FakeMediaStore.install(app.app.cacheDir)
        ShadowPdfDocument.pages.clear()
        start()
        export("导出思维导图 PDF")
        waitToast("已导出 1 个思维导图 PDF 到 Documents/Galrelin/PDF")
        val pdf = FakeMediaStore.written.values.single()
        // Decoding as ISO-8859-1 maps every byte to one character, so the %PDF header can be
        // compared as text.
        val bytes = pdf.readBytes().toString(Charsets.ISO_8859_1)
        // The media prefix comes from the temp file that FakeMediaStore.insert creates.
        assertTrue(pdf.name.startsWith("media") && bytes.startsWith("%PDF"))
        assertEquals(1, ShadowPdfDocument.pages.size)
    }

    @Test fun mindMapPdfExportTellsABookWithoutMindMaps() {
        app.waitForSeed()
        // This book is inserted straight into the repository, with no volumes or mind maps.
        val other = runBlocking { app.repos.bookRepository().insert(cn.galrelin.app.data.model.Book(title = "空")) }
        app.go("book/$other")
        app.waitText("空")
        export("导出思维导图 PDF")
        waitToast("没有可导出的思维导图")
    }
}
