/*
 * Stores a book's mind maps. They are listed live in sort_order and read, written or deleted one
 * at a time, and a query gives the book's highest sort_order.
 */
package cn.galrelin.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import cn.galrelin.app.data.local.entity.MindMapEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MindMapDao {
    @Query("SELECT * FROM mind_maps WHERE book_id = :bookId ORDER BY sort_order")
    fun getByBook(bookId: Long): Flow<List<MindMapEntity>>

    @Query("SELECT * FROM mind_maps WHERE id = :id")
    suspend fun getById(id: Long): MindMapEntity?

    @Insert
    suspend fun insert(mindMap: MindMapEntity): Long

    @Update
    suspend fun update(mindMap: MindMapEntity)

    @Delete
    suspend fun delete(mindMap: MindMapEntity)

    /**
     * Returns NULL when the book has no mind maps yet; maps at 0, 1 and 2 give 2.
     */
    @Query("SELECT MAX(sort_order) FROM mind_maps WHERE book_id = :bookId")
    suspend fun getMaxSortOrder(bookId: Long): Int?
}
