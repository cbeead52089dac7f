/*
 * Wraps BookDao so callers deal in Book models rather than BookEntity rows: reads map each row
 * through toBook, and writes convert back through toEntity. Observed queries return Flows that
 * re-emit on table changes, while suspend calls return one snapshot. Sort order is set here on
 * insert and rewritten by reorder; update passes the book's own sortOrder through as given.
 */
package cn.galrelin.app.data.repository

import cn.galrelin.app.data.local.dao.BookDao
import cn.galrelin.app.data.local.entity.BookEntity
import cn.galrelin.app.data.model.Book
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BookRepository @Inject constructor(
    private val bookDao: BookDao
) {
    /**
     * The outer map transforms each emitted list and the inner map converts every row in it.
     */
    fun getAll(): Flow<List<Book>> = bookDao.getAll().map { it.map(::toBook) }

    fun getByCategory(categoryId: Long): Flow<List<Book>> =
        bookDao.getByCategory(categoryId).map { it.map(::toBook) }

    fun getUncategorized(): Flow<List<Book>> =
        bookDao.getUncategorized().map { it.map(::toBook) }

    suspend fun getById(id: Long): Book? = bookDao.getById(id)?.let(::toBook)

    /**
     * Emits null while no row has this id, such as after the book is deleted.
     */
    fun getByIdFlow(id: Long): Flow<Book?> = bookDao.getByIdFlow(id).map { it?.let(::toBook) }

    suspend fun search(query: String): List<Book> = bookDao.search(query).map(::toBook)

    // New books are placed after the current last one; an empty table starts at 0.
    suspend fun insert(book: Book): Long {
        // With a current maximum of 4, the new book gets 5; whatever sortOrder the caller's book
        // carried is replaced.
        val nextSort = (bookDao.getMaxSortOrder() ?: -1) + 1
        return bookDao.insert(toEntity(book).copy(sortOrder = nextSort))
    }

    suspend fun update(book: Book) {
        // Every field is written from the given book, so passing an outdated copy overwrites newer
        // stored values, sortOrder included.
        bookDao.update(toEntity(book))
    }

    suspend fun delete(book: Book) {
        bookDao.delete(toEntity(book))
    }

    suspend fun updateStats(bookId: Long) {
        bookDao.updateStats(bookId)
    }

    // Sort order follows the position in the given list; unknown ids are skipped.
    suspend fun reorder(bookIds: List<Long>) {
        // Each id costs one read and one write; ids [7, 3] give book 7 sortOrder 0 and book 3
        // sortOrder 1.
        bookIds.forEachIndexed { index, id ->
            val book = getById(id) ?: return@forEachIndexed
            update(book.copy(sortOrder = index))
        }
    }

    /**
     * A null total from the DAO becomes 0, so callers never see null.
     */
    suspend fun getTotalWordCount(): Long = bookDao.getTotalWordCount() ?: 0

    suspend fun getTotalBookCount(): Int = bookDao.getTotalBookCount() ?: 0

    suspend fun getAllSync(): List<Book> = bookDao.getAllSync().map(::toBook)

    suspend fun assignUncategorized(categoryId: Long) {
        bookDao.assignUncategorizedTo(categoryId)
    }

    /** The books of the given category are left without one (category_id NULL). */
    suspend fun clearCategory(categoryId: Long) {
        bookDao.clearCategory(categoryId)
    }

    /**
     * toBook and toEntity copy the same eleven fields; a field added to only one is lost when a
     * book goes through update.
     */
    private fun toBook(entity: BookEntity) = Book(
        id = entity.id,
        title = entity.title,
        author = entity.author,
        description = entity.description,
        coverImagePath = entity.coverImagePath,
        categoryId = entity.categoryId,
        sortOrder = entity.sortOrder,
        wordCount = entity.wordCount,
        chapterCount = entity.chapterCount,
        createdAt = entity.createdAt,
        updatedAt = entity.updatedAt
    )

    private fun toEntity(book: Book) = BookEntity(
        id = book.id,
        title = book.title,
        author = book.author,
        description = book.description,
        coverImagePath = book.coverImagePath,
        categoryId = book.categoryId,
        sortOrder = book.sortOrder,
        wordCount = book.wordCount,
        chapterCount = book.chapterCount,
        createdAt = book.createdAt,
        updatedAt = book.updatedAt
    )
}
