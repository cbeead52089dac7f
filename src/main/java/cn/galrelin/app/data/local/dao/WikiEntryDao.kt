/*
 * Stores a book's wiki entries, each with a category string and a sort_order. Live flows give all
 * entries grouped by category, one category's entries, or the distinct categories in use.
 * deleteByBookId removes all of a book's entries at once.
 */
package cn.galrelin.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import cn.galrelin.app.data.local.entity.WikiEntryEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface WikiEntryDao {
    /**
     * Sorting by category first keeps each category's entries together, and each group is then
     * sorted by sort_order.
     */
    @Query("SELECT * FROM wiki_entries WHERE book_id = :bookId ORDER BY category, sort_order")
    fun getByBook(bookId: Long): Flow<List<WikiEntryEntity>>

    @Query("SELECT * FROM wiki_entries WHERE book_id = :bookId AND category = :category ORDER BY sort_order")
    fun getByBookAndCategory(bookId: Long, category: String): Flow<List<WikiEntryEntity>>

    /**
     * There is no ORDER BY, so the order of categories is not fixed.
     */
    @Query("SELECT DISTINCT category FROM wiki_entries WHERE book_id = :bookId")
    fun getCategoriesByBook(bookId: Long): Flow<List<String>>

    @Query("SELECT * FROM wiki_entries WHERE id = :id")
    suspend fun getById(id: Long): WikiEntryEntity?

    @Insert
    suspend fun insert(entry: WikiEntryEntity): Long

    @Update
    suspend fun update(entry: WikiEntryEntity)

    @Delete
    suspend fun delete(entry: WikiEntryEntity)

    /**
     * Taken across all of the book's categories, not per category; returns NULL when the book has
     * no entries.
     */
    @Query("SELECT MAX(sort_order) FROM wiki_entries WHERE book_id = :bookId")
    suspend fun getMaxSortOrder(bookId: Long): Int?

    @Query("SELECT COUNT(*) FROM wiki_entries WHERE book_id = :bookId")
    suspend fun getCountByBook(bookId: Long): Int

    /**
     * Removes only wiki_entries rows; rows in wiki_relations are not matched by this statement.
     */
    @Query("DELETE FROM wiki_entries WHERE book_id = :bookId")
    suspend fun deleteByBookId(bookId: Long)
}
