/*
 * Robolectric tests exercise the data layer through the application's Hilt graph, reaching
 * repositories through RepositoryEntryPoint without any UI. Before each test, waitForStart polls
 * the plugin repository until two plugins exist or ten seconds have passed, because start-up
 * seeding runs in the background. The tests check that seeding happens once, that books are moved
 * into the uncategorized category, volume and book word totals, relations stored in both
 * directions, root lookups with a null parent, and email account switching together with
 * per-folder mail.
 */
package cn.galrelin.app.data

import androidx.test.core.app.ApplicationProvider
import cn.galrelin.app.GalrelinApp
import cn.galrelin.app.data.local.entity.DocumentEntity
import cn.galrelin.app.data.local.entity.DocumentFolderEntity
import cn.galrelin.app.data.local.entity.EmailAccountEntity
import cn.galrelin.app.data.local.entity.EmailEntity
import cn.galrelin.app.data.model.Book
import cn.galrelin.app.data.model.Chapter
import cn.galrelin.app.data.model.Volume
import cn.galrelin.app.data.model.WikiEntry
import cn.galrelin.app.data.repository.CategoryRepository
import cn.galrelin.app.data.repository.EmailAccountRepository
import cn.galrelin.app.data.repository.EmailRepository
import cn.galrelin.app.di.DatabaseModule
import cn.galrelin.app.di.RepositoryEntryPoint
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The data jobs through the app's own graph: the real GalrelinDatabase (file) and repositories. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val app: GalrelinApp = ApplicationProvider.getApplicationContext()
    private val repos = EntryPointAccessors.fromApplication(app, RepositoryEntryPoint::class.java)

    /** GalrelinApp's start-up work (default category, built-in plugins) runs on a background thread. */
    @Before fun waitForStart() = runBlocking {
        val deadline = System.currentTimeMillis() + 10_000
        // The loop sleeps 20 ms between checks and simply stops at the deadline; it fails nothing
        // on its own, so a late start shows up in the tests' assertions.
        while (app.pluginRepository.getAll().first().size < 2 && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    @Test fun startSeedsDefaultCategoryAndPluginsOnce() = runBlocking {
        val plugins = app.pluginRepository.getAll().first()
        assertEquals(listOf("ai_agent", "lingxi"), plugins.map { it.pluginId }.sorted())
        assertEquals(true, plugins.first { it.pluginId == "ai_agent" }.enabled)
        assertEquals(listOf(CategoryRepository.UNCATEGORIZED_NAME), repos.categoryRepository().getAll().first().map { it.name })
        // a second start adds no second 未分类
        assertEquals(repos.categoryRepository().getAll().first().single().id, repos.categoryRepository().ensureUncategorized())
    }

    @Test fun booksWithoutCategoryMoveIntoUncategorizedAndStayThere() = runBlocking {
        val books = repos.bookRepository()
        val uncategorized = repos.categoryRepository().ensureUncategorized()
        val filed = books.insert(Book(title = "已归类", categoryId = uncategorized))
        val loose = books.insert(Book(title = "无分类"))
        // Called twice on purpose: both the filed and the loose book end up in the category, and
        // no book is left uncategorized.
        books.assignUncategorized(uncategorized)
        books.assignUncategorized(uncategorized) // every start does this again
        assertEquals(setOf(filed, loose), books.getByCategory(uncategorized).first().map { it.id }.toSet())
        assertEquals(emptyList<Book>(), books.getUncategorized().first())
    }

    @Test fun chaptersUpdateVolumeAndBookTotals() = runBlocking {
        val bookId = repos.bookRepository().insert(Book(title = "长篇"))
        val v1 = repos.volumeRepository().insert(Volume(bookId = bookId, title = "第一卷"))
        val v2 = repos.volumeRepository().insert(Volume(bookId = bookId, title = "第二卷"))
        repos.chapterRepository().insert(Chapter(bookId = bookId, volumeId = v1, title = "一", content = "abc", wordCount = 3))
        repos.chapterRepository().insert(Chapter(bookId = bookId, volumeId = v2, title = "二", content = "abcd", wordCount = 4))
        val book = repos.bookRepository().getById(bookId)!!
        // 3 + 4 gives the book 7 words over 2 chapters.
        assertEquals(7L to 2, book.wordCount to book.chapterCount)
        val volumes = repos.volumeRepository().getAllByBookSync(bookId)
        // Volumes inserted without a sortOrder get 0 and 1 in insertion order.
        assertEquals(listOf("第一卷" to 0, "第二卷" to 1), volumes.map { it.title to it.sortOrder })
        assertEquals(listOf(3L, 4L), volumes.map { it.wordCount })
        // The total over all books equals this book's 7, so no other book in this test's database
        // carries words.
        assertEquals(7L, repos.bookRepository().getTotalWordCount())
    }

    @Test fun wikiRelationsAreFoundByTheirBook() = runBlocking {
        val bookId = repos.bookRepository().insert(Book(title = "设定"))
        val a = repos.wikiEntryRepository().insert(WikiEntry(bookId = bookId, category = "人物", title = "甲"))
        val b = repos.wikiEntryRepository().insert(WikiEntry(bookId = bookId, category = "人物", title = "乙"))
        // One insert produces both a→b and b→a, each with the label 师徒.
        repos.wikiRelationRepository().insert(a, b, "师徒")
        val relations = repos.wikiRelationRepository().getRelationsByBookId(bookId).first()
        assertEquals(setOf(a to b, b to a), relations.map { it.fromEntryId to it.toEntryId }.toSet())
        assertEquals(setOf("师徒"), relations.map { it.label }.toSet())
        // Relations are filtered by book, so another book id gets an empty list.
        assertEquals(emptyList<Any>(), repos.wikiRelationRepository().getRelationsByBookId(bookId + 1).first())
    }

    @Test fun documentsAndFoldersWithSameNameAtRootAreFound() = runBlocking {
        val docs = repos.documentRepository()
        val folderId = docs.insertFolder(DocumentFolderEntity(name = "稿件"))
        assertEquals(folderId, docs.getFolderByNameAndParent("稿件", null)?.id)
        // A null parent means the root; the lookup that leaves out this folder finds no other root
        // folder with the same name.
        assertNull(docs.getFolderByNameAndParentExcept("稿件", null, folderId))
        val docId = docs.insert(DocumentEntity(name = "a.txt", filePath = "/x/a.txt", fileType = "txt"))
        assertEquals(docId, docs.getDocumentByNameAndFolder("a.txt", null)?.id)
        // A document stored with no folder is not found when a folder id is given.
        assertNull(docs.getDocumentByNameAndFolder("a.txt", folderId))
    }

    @Test fun mailAccountsSwitchAndMailsAreKeptPerFolder() = runBlocking {
        // The database comes straight from DatabaseModule and the email repositories are built by
        // hand around its DAOs; the database is closed at the end.
        val db = DatabaseModule.provideDatabase(app)
        val accounts = EmailAccountRepository(db.emailAccountDao())
        val mails = EmailRepository(db.emailDao())
        val first = accounts.insert(EmailAccountEntity(providerId = "qq", account = "a@qq.com", authCode = "x", isActive = true))
        val second = accounts.insert(EmailAccountEntity(providerId = "163", account = "b@163.com", authCode = "y"))
        // Switching makes the second account the active one, replacing the first account's
        // isActive flag.
        accounts.switchAccount(second)
        assertEquals("b@163.com", accounts.getActiveAccount()?.account)
        // the same address again replaces its row
        accounts.insert(EmailAccountEntity(providerId = "qq", account = "a@qq.com", authCode = "z"))
        // Inserting the same qq address again replaces its row, so the count stays at 2.
        assertEquals(2, accounts.count())
        val id = mails.insert(EmailEntity(accountId = first, folder = "INBOX", uid = 7, subject = "你好"))
        mails.insert(EmailEntity(accountId = first, folder = "Sent", uid = 8))
        mails.updateReadStatus(id, true)
        val inbox = mails.getByFolder(first, "INBOX").first()
        assertEquals(listOf("你好" to true), inbox.map { it.subject to it.isRead })
        // getByUid takes the uid first and then the account, and finds the Sent mail with uid 8.
        assertNotNull(mails.getByUid(8, first))
        db.close()
    }
}
