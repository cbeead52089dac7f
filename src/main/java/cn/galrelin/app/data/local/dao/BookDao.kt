/*
 * Reads and writes book rows. Live lists are ordered by sort_order, then created_at, and can be
 * filtered by category or by having none; there are also one-shot lookups, a title-or-genre
 * search, aggregate counts and bulk category reassignment. updateStats recomputes a book's cached
 * totals from its untrashed chapters. Those cached columns change only when updateStats runs or
 * the whole row is updated.
 */
package cn.galrelin.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import cn.galrelin.app.data.local.entity.BookEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface BookDao {
    @Query("SELECT * FROM books ORDER BY sort_order, created_at")
    fun getAll(): Flow<List<BookEntity>>

    @Query("SELECT * FROM books WHERE id = :id")
    fun getByIdFlow(id: Long): Flow<BookEntity?>

    @Query("SELECT * FROM books WHERE category_id = :categoryId ORDER BY sort_order, created_at")
    fun getByCategory(categoryId: Long): Flow<List<BookEntity>>

    /**
     * category_id = :x never matches NULL in SQL, so books without a category need this separate
     * IS NULL query.
     */
    @Query("SELECT * FROM books WHERE category_id IS NULL ORDER BY sort_order, created_at")
    fun getUncategorized(): Flow<List<BookEntity>>

    @Query("SELECT * FROM books WHERE id = :id")
    suspend fun getById(id: Long): BookEntity?

    @Query("SELECT * FROM books WHERE title LIKE '%' || :query || '%' OR genre LIKE '%' || :query || '%'")
    suspend fun search(query: String): List<BookEntity>

    @Insert
    suspend fun insert(book: BookEntity): Long

    @Update
    suspend fun update(book: BookEntity)

    @Delete
    suspend fun delete(book: BookEntity)

    /**
     * MAX over an empty table yields NULL, hence Int?; with books at sort_order 0 to 4 it returns
     * 4.
     */
    @Query("SELECT MAX(sort_order) FROM books")
    suspend fun getMaxSortOrder(): Int?

    @Query("SELECT SUM(total_words) FROM books")
    suspend fun getTotalWordCount(): Long?

    @Query("SELECT COUNT(*) FROM books")
    suspend fun getTotalBookCount(): Int?

    @Query("UPDATE books SET category_id = NULL WHERE category_id = :categoryId")
    suspend fun clearCategory(categoryId: Long)

    /**
     * Moves every currently uncategorized book into categoryId; books already in another category
     * are left alone.
     */
    @Query("UPDATE books SET category_id = :categoryId WHERE category_id IS NULL")
    suspend fun assignUncategorizedTo(categoryId: Long)

    @Query("SELECT * FROM books")
    suspend fun getAllSync(): List<BookEntity>

    // updated_at is set to the current time in milliseconds
    @Query("""
        UPDATE books SET 
            total_words = COALESCE((SELECT SUM(word_count) FROM chapters WHERE book_id = :bookId AND is_trashed = 0), 0),
            total_chapters = (SELECT COUNT(*) FROM chapters WHERE book_id = :bookId AND is_trashed = 0),
            last_write_at = (SELECT MAX(updated_at) FROM chapters WHERE book_id = :bookId AND is_trashed = 0),
            updated_at = (CAST(strftime('%s', 'now') AS INTEGER) * 1000)
        WHERE id = :bookId
    """)
    /**
     * Each subquery counts only chapters with is_trashed = 0. With none left, total_words falls
     * back to 0 through COALESCE and total_chapters is 0, but last_write_at becomes NULL because
     * MAX has no rows. strftime gives whole seconds, so updated_at always ends in 000; for
     * example, 1000 seconds is stored as 1000000.
     */
    suspend fun updateStats(bookId: Long)
}
