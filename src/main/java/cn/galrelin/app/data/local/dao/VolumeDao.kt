/*
 * Stores a book's volumes, ordered by sort_order, then created_at, as a live flow or a one-shot
 * list. updateStats refreshes a volume's cached word and chapter counts from its untrashed
 * chapters.
 */
package cn.galrelin.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import cn.galrelin.app.data.local.entity.VolumeEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface VolumeDao {
    @Query("SELECT * FROM volumes WHERE book_id = :bookId ORDER BY sort_order, created_at")
    fun getByBook(bookId: Long): Flow<List<VolumeEntity>>

    @Query("SELECT * FROM volumes WHERE book_id = :bookId ORDER BY sort_order, created_at")
    suspend fun getByBookSync(bookId: Long): List<VolumeEntity>

    @Query("SELECT * FROM volumes WHERE id = :id")
    suspend fun getById(id: Long): VolumeEntity?

    @Insert
    suspend fun insert(volume: VolumeEntity): Long

    @Update
    suspend fun update(volume: VolumeEntity)

    @Delete
    suspend fun delete(volume: VolumeEntity)

    /**
     * Returns NULL when the book has no volumes yet.
     */
    @Query("SELECT MAX(sort_order) FROM volumes WHERE book_id = :bookId")
    suspend fun getMaxSortOrder(bookId: Long): Int?

    // updated_at is set to the current time in milliseconds
    @Query("""
        UPDATE volumes SET 
            word_count = COALESCE((SELECT SUM(word_count) FROM chapters WHERE volume_id = :volumeId AND is_trashed = 0), 0),
            chapter_count = (SELECT COUNT(*) FROM chapters WHERE volume_id = :volumeId AND is_trashed = 0),
            updated_at = (CAST(strftime('%s', 'now') AS INTEGER) * 1000)
        WHERE id = :volumeId
    """)
    /**
     * Only chapters with is_trashed = 0 are counted; chapters of 1200 and 800 words give
     * word_count 2000 and chapter_count 2. With no such chapters, both become 0. updated_at is
     * kept only to the whole second.
     */
    suspend fun updateStats(volumeId: Long)
}
