/*
 * Drives the wiki sync dialog against the stub server: user lin, registered through
 * LingxiRun.user, uploads book 星海 (two entries and one relation) as repository lin/星海, pushes an
 * edited summary, pulls the repository into a second book and pushes from there. The database is
 * filled through the app's repositories before start("lin") signs the app in. Each step waits for
 * the dialog's result text before the server snapshot or the local tables are checked.
 */
package cn.galrelin.app.lingxi

import cn.galrelin.app.data.model.Book
import cn.galrelin.app.data.model.WikiEntry
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 7: the wiki sync dialog uploads a book's wiki as a repository, pushes a change, pulls it into another book. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h891dp") // the sync dialog holds text fields
class LingxiSyncTest {
    /**
     * The rule starts the stub before the test body and stops it afterwards; start() must still be
     * called to point the app at it.
     */
    @get:Rule val run = LingxiRun()

    @Test fun uploadPushAndPullIntoAnotherBookKeepEntriesRelationsAndCovers() = with(run) {
        val lin = user("lin")
        val wiki = app.repos.wikiEntryRepository()
        // 星海 gets 林远, which has a cover path, and 苏晴, linked by one relation; 副本 gets an unrelated
        // entry 旧词条, which the later title check expects to be gone after the pull.
        val (book, other) = runBlocking {
            val book = app.repos.bookRepository().insert(Book(title = "星海"))
            val a = wiki.insert(WikiEntry(bookId = book, category = "人物", title = "林远", summary = "主角", coverImagePath = "/covers/lin.png"))
            val b = wiki.insert(WikiEntry(bookId = book, category = "人物", title = "苏晴", summary = "搭档"))
            app.repos.wikiRelationRepository().insert(a, b, "搭档")
            val other = app.repos.bookRepository().insert(Book(title = "副本"))
            wiki.insert(WikiEntry(bookId = other, category = "杂项", title = "旧词条"))
            book to other
        }
        // Reads the server's current snapshot of lin/星海 with lin's token, as another client would;
        // call percent-encodes the Chinese path segments.
        fun remote() = call("GET", "/api/repos/lin/星海/snapshot", token = lin)
        // Opens the book's wiki route and its overflow menu, then waits for the dialog title
        // before any dialog button is clicked.
        fun syncFromWikiMenu(bookId: Long) { open("book_wiki/$bookId"); tap("更多"); click("同步"); waitFor("灵犀同步") }
        start("lin")
        syncFromWikiMenu(book)
        click("开始同步")
        waitFor("已上传为 lin/星海（v1）")
        assertEquals(1, remote()["wikiRelations"]!!.jsonArray.size)
        // Changes a summary directly in the repository, not through the UI, so the push has a
        // change to send.
        runBlocking { wiki.update(wiki.getByBook(book).first().first { it.title == "林远" }.copy(summary = "舰长")) }
        click("推送")
        click("开始同步")
        waitFor("已推送到 lin/星海（v2）")
        click("关闭")
        // 副本 has never been synced, so the owner and name of the repository to pull are typed in.
        syncFromWikiMenu(other)
        click("拉取")
        type("仓库所有者", "lin"); type("仓库名", "星海")
        click("开始同步")
        waitFor("已拉取 2 个词条、1 条关系")
        runBlocking {
            val pulled = wiki.getByBook(other).first().associateBy { it.title }
            assertEquals(setOf("林远", "苏晴"), pulled.keys)
            // The pulled entry carries both the summary pushed in v2 and the cover path set on the
            // original entry.
            assertEquals("舰长" to "/covers/lin.png", pulled["林远"]!!.summary to pulled["林远"]!!.coverImagePath)
            assertEquals(2, app.repos.wikiRelationRepository().getRelationsByBookId(other).first().size)
        }
        // the round trip does not double the relations
        click("推送")
        click("开始同步")
        waitFor("已推送到 lin/星海（v3）")
        // Version v3 shows the push from 副本 went to the repository it was pulled from.
        assertEquals(1, remote()["wikiRelations"]!!.jsonArray.size)
        assertEquals("搭档", remote()["wikiRelations"]!!.jsonArray[0].jsonObject.s("label"))
    }
}
