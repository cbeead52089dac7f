/*
 * Drives the shelf screen of a freshly launched app through its UI, after data has been put in
 * through the repositories. stock adds a category and two books, only the first of them in that
 * category, then waits until the shelf shows the second. The tests check the category chip filter,
 * the search matching both title and author, the overlay-permission request made at start, and the
 * mail tab's provider list. Every check polls the on-screen texts, since stored changes reach the
 * screen asynchronously.
 */
package cn.galrelin.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import cn.galrelin.app.data.model.Book
import cn.galrelin.app.data.model.Category
import kotlinx.coroutines.runBlocking
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The first page: the bookshelf with its header and chips, its search, and the mail tab. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val app = AppRule()

    private fun shelf(): List<String> = app.texts()

    private fun stock() = runBlocking {
        app.waitForSeed()
        // insert returns the new row's id, which ties the first book to this category.
        val fantasy = app.repos.categoryRepository().insert(Category(name = "奇幻"))
        app.repos.bookRepository().insert(Book(title = "龙之书", author = "甲", categoryId = fantasy, wordCount = 1200))
        app.repos.bookRepository().insert(Book(title = "海之歌", author = "乙"))
        // Waiting for the book inserted last means both inserts have reached the shelf before any
        // test acts.
        app.compose.waitUntil(5_000) { "海之歌" in shelf() }
    }

    @Test fun booksCreatedThroughTheRepositoriesAppearAndAChipFiltersThem() {
        stock()
        val texts = shelf()
        assertTrue(texts.containsAll(listOf("龙之书", "海之歌", "全部", "未分类", "奇幻")))
        // Only the prefix of the count text is matched, since more text follows the number of
        // books.
        assertTrue(texts.any { it.startsWith("2 部作品") })
        app.compose.onNodeWithText("奇幻").performClick()
        // Selecting the category chip must hide the book outside it, and selecting 全部 afterwards
        // must bring it back.
        app.compose.waitUntil(5_000) { "海之歌" !in shelf() }
        assertTrue("龙之书" in shelf())
        app.compose.onNodeWithText("全部").performClick()
        app.compose.waitUntil(5_000) { "海之歌" in shelf() }
    }

    @Test fun searchFiltersByTitleAndByAuthor() {
        stock()
        app.compose.onNodeWithContentDescription("搜索").performClick()
        val field = app.compose.onNode(hasSetTextAction())
        // Typing the second book's author leaves only that book, so search matches authors.
        // Replacing it with part of the first title shows it matches titles too, and a string
        // matching neither must empty the list.
        field.performTextInput("乙")
        app.compose.waitUntil(5_000) { "龙之书" !in shelf() }
        assertTrue("海之歌" in shelf())
        field.performTextReplacement("龙")
        app.compose.waitUntil(5_000) { "海之歌" !in shelf() }
        assertTrue("龙之书" in shelf())
        field.performTextReplacement("无此书")
        app.compose.waitUntil(5_000) { "龙之书" !in shelf() }
        assertFalse("海之歌" in shelf())
    }

    @Test fun aStartWithoutTheOverlayPermissionAsksForIt() {
        app.waitForSeed()
        // No overlay permission is granted here, so the start must open the system
        // overlay-permission settings and show the toast. The wait polls the started activities
        // until that intent appears.
        app.compose.waitUntil(5_000) { shadowOf(app.app).nextStartedActivity?.action == Settings.ACTION_MANAGE_OVERLAY_PERMISSION }
        assertEquals("AI Agent 悬浮球需要悬浮窗权限，请授权后使用", ShadowToast.getTextOfLatestToast())
    }

    @Test fun theMailTabShowsTheLoginScreen() {
        app.waitForSeed()
        app.compose.onNodeWithText("邮箱").performClick()
        // The provider names appear only once the tab switch has composed the login screen.
        app.compose.waitUntil(5_000) { "QQ邮箱" in shelf() }
        assertTrue(shelf().any { it.startsWith("选择您要登录的邮箱服务商") })
    }
}
