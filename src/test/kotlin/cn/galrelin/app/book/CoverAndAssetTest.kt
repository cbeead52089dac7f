/*
 * Robolectric UI tests cover choosing a book cover through the app's own image picker and crop
 * screen, and the per-book asset library that the chapter and wiki editors use. start() grants
 * media read access and installs FakeMediaStore with three 60x90 PNGs in two buckets before
 * seeding, so the picker shows 全部 (3), Camera (2) and Screenshots (1). Picker cells are found with
 * the imageCell matcher because they carry neither text nor a description. Results are checked in
 * the repositories and on disk: the cropped cover's size, where asset files live and that they are
 * deleted, the chapter's content, and the wiki entry's cover path.
 */
package cn.galrelin.app.book

import android.Manifest
import android.content.ContentUris
import android.graphics.BitmapFactory
import android.provider.MediaStore
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import androidx.compose.ui.test.performClick
import cn.galrelin.app.AppRule
import cn.galrelin.app.data.model.WikiEntry
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Jobs 2 and 6: a cover through the in-app picker and the crop; the asset library. */
// dialogs with a text field get idle only this narrow (robolectric#8460)
@Config(qualifiers = "w320dp-h891dp")
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CoverAndAssetTest {
    @get:Rule val app = AppRule()

    /** A picker cell: clickable, with neither text nor description. */
    private val imageCell = hasClickAction() and SemanticsMatcher("image cell") {
        // A node matches only if it has a click action and neither a Text nor a ContentDescription
        // property, which leaves out labelled buttons and bucket chips.
        it.config.getOrNull(SemanticsProperties.Text) == null && it.config.getOrNull(SemanticsProperties.ContentDescription) == null
    }

    private fun start(): SampleBook {
        // Permission and the fake provider are set up before waitForSeed and sampleBook, so they
        // are in place before any screen is opened.
        shadowOf(app.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        FakeMediaStore.install(app.app.cacheDir, "Camera" to 2, "Screenshots" to 1)
        app.waitForSeed()
        return app.sampleBook()
    }

    @Test fun coverPickedCroppedShowsOnShelfAndDetail() {
        val s = start()
        app.go("book_edit/${s.book.id}")
        app.compose.onNodeWithText("选择封面").performClick()
        // The 全部 total of 3 is the sum of the two buckets, 2 + 1.
        app.waitText("全部 (3)")
        app.compose.onNodeWithText("Camera (2)").assertExists()
        app.compose.onNodeWithText("Screenshots (1)").performClick()
        // With only the Screenshots bucket selected, exactly one image cell remains.
        app.waitFor { app.compose.onAllNodes(imageCell).fetchSemanticsNodes().size == 1 }
        app.screenshot("image_picker.png")
        app.compose.onAllNodes(imageCell)[0].performClick()
        app.waitText("完成裁切")
        // zoomed in (to the most, 5x), the box frames less than the whole 60x90 picture; the top bar's check saves that part
        app.compose.onRoot().performTouchInput { pinch(center - Offset(5f, 0f), center - Offset(150f, 0f), center + Offset(5f, 0f), center + Offset(150f, 0f)) }
        // The pinch above spreads the two fingers from 10 px apart to 300 px apart around the
        // centre, which zooms in; 完成 then saves the framed part.
        app.compose.onNodeWithContentDescription("完成").performClick()
        app.waitFor { app.compose.onAllNodesWithContentDescription("封面").fetchSemanticsNodes().isNotEmpty() }
        // This is the book edit screen's save button; the cover path reaches the book row only
        // after it is pressed.
        app.compose.onNodeWithText("\uD83D\uDCBE保存").performClick()
        app.waitFor { runBlocking { app.repos.bookRepository().getById(s.book.id)!!.coverImagePath } != null }
        val cover = File(runBlocking { app.repos.bookRepository().getById(s.book.id)!!.coverImagePath }!!)
        assertTrue(cover.length() > 0)
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeFile(cover.path, it) }
        // The cropped file must be strictly smaller than the 60x90 source on both sides, so the
        // width falls in 1..59 and the height in 1..89.
        assertTrue(size.outWidth in 1 until 60 && size.outHeight in 1 until 90)
        // On the shelf the cover image is described by the book's title, 星海.
        app.waitFor { app.compose.onAllNodesWithContentDescription("星海").fetchSemanticsNodes().isNotEmpty() } // the shelf card's cover
        app.screenshot("shelf_cover.png")
        app.go("book/${s.book.id}")
        app.waitFor { app.compose.onAllNodesWithContentDescription("封面").fetchSemanticsNodes().isNotEmpty() }
        app.screenshot("detail_cover.png")
    }

    @Test fun assetLibraryAddsDeletesAndHandsOneToTheChapterEditor() {
        val s = start()
        // This is a lambda, so every call re-reads the book's assets from the repository.
        val assets = { runBlocking { app.repos.assetRepository().getByBookSync(s.book.id) } }
        app.go("volume_chapter_list/${s.volumes[1].id}")
        app.waitText("港口")
        app.compose.onNodeWithText("港口").performClick()
        app.waitText("灯火通明")
        app.compose.onNodeWithContentDescription("插入插图").performClick()
        app.waitText("还没有素材，点右上角添加")
        // the first picture comes slowly from its provider: meanwhile the library shows 添加中…
        val slow = CountDownLatch(1)
        val first = FakeMediaStore.images.first()
        // The supplier is registered for the content URI built from the first image's id, so only
        // that image is slowed.
        shadowOf(app.app.contentResolver).registerInputStreamSupplier(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, first.id)) {
            slow.await(5, TimeUnit.SECONDS); first.file.inputStream()
        }
        // Round 0 picks the first cell and round 1 the second; after each round the asset count
        // must reach n + 1.
        repeat(2) { n ->
            app.compose.onNodeWithContentDescription("添加素材").performClick()
            app.waitText("全部 (3)")
            app.compose.onAllNodes(imageCell)[n].performClick()
            if (n == 0) { app.waitText("添加中…"); slow.countDown() }
            app.waitFor { assets().size == n + 1 }
        }
        app.waitFor { app.compose.onAllNodesWithContentDescription("删除").fetchSemanticsNodes().size == 2 }
        app.screenshot("asset_library.png")

        // Deleting the first 删除 button must remove this newest asset, and the checks that follow
        // depend on that.
        val gone = assets().maxBy { it.id } // the newest, shown first
        app.compose.onAllNodesWithContentDescription("删除")[0].performClick()
        app.waitText("删除素材")
        app.compose.onNodeWithText("删除").performClick()
        app.waitFor { assets().size == 1 }
        // Deleting the asset also removes its file from disk, not only its row.
        assertFalse(File(gone.filePath).exists())

        val kept = assets().single()
        // Each asset file is stored in filesDir/book_images/<bookId>.
        assertEquals("book_images/${s.book.id}", File(kept.filePath).parentFile!!.relativeTo(app.app.filesDir).path)
        // Tapping the asset by its original name inserts it into the open chapter 港口, which is
        // s.chapters[2], as ![image](fileName).
        app.compose.onNodeWithContentDescription(kept.originalName).performClick()
        app.waitFor { runBlocking { app.repos.chapterRepository().getById(s.chapters[2].id)!!.content }.contains("![image](${kept.fileName})") }
        // The inserted reference resolves to the stored file, so no missing-image message is
        // shown.
        assertFalse(app.compose.onAllNodesWithText("图片文件不存在", substring = true).fetchSemanticsNodes().isNotEmpty())

        // a wiki entry takes it as its cover
        val entry = runBlocking { app.repos.wikiEntryRepository().insert(WikiEntry(bookId = s.book.id, category = "人物", title = "甲")) }
        // The wiki edit route takes the entry id and then the book id; 资产文件夹 opens the same book's
        // assets.
        app.go("wiki_entry_edit/$entry/${s.book.id}")
        app.waitText("资产文件夹")
        app.compose.onNodeWithText("资产文件夹").performClick()
        app.waitFor { app.compose.onAllNodesWithContentDescription(kept.originalName).fetchSemanticsNodes().isNotEmpty() }
        app.compose.onNodeWithContentDescription(kept.originalName).performClick()
        // 删除封面 only appears once the entry has a cover set.
        app.waitFor { app.compose.onAllNodesWithContentDescription("删除封面").fetchSemanticsNodes().isNotEmpty() }
        app.compose.onNodeWithContentDescription("保存").performClick()
        // Saving stores the asset's own file path as the entry's cover, so the entry points at the
        // library file.
        app.waitFor { runBlocking { app.repos.wikiEntryRepository().getById(entry) }?.coverImagePath == kept.filePath }
    }
}
