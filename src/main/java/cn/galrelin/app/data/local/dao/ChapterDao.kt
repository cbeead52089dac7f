/*
 * Queries chapter rows, which belong to a volume and a book and carry an is_trashed flag. Every
 * list, search, count and range query here skips trashed chapters. getById, getByIds and
 * getMaxSortOrder do not filter on that flag. Lists by volume or book are live flows ordered by
 * sort_order, then created_at; the rest are one-shot reads.
 */
package cn.galrelin.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import cn.galrelin.app.data.local.entity.ChapterEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ChapterDao {
    @Query("SELECT * FROM chapters WHERE volume_id = :volumeId AND is_trashed = 0 ORDER BY sort_order, created_at")
    fun getByVolume(volumeId: Long): Flow<List<ChapterEntity>>

    @Query("SELECT * FROM chapters WHERE book_id = :bookId AND is_trashed = 0 ORDER BY sort_order, created_at")
    fun getByBook(bookId: Long): Flow<List<ChapterEntity>>

    @Query("SELECT * FROM chapters WHERE id = :id")
    suspend fun getById(id: Long): ChapterEntity?

    @Insert
    suspend fun insert(chapter: ChapterEntity): Long

    @Update
    suspend fun update(chapter: ChapterEntity)

    @Delete
    suspend fun delete(chapter: ChapterEntity)

    @Query("""
        SELECT * FROM chapters 
        WHERE content LIKE '%' || :query || '%' 
          AND is_trashed = 0 
        ORDER BY updated_at DESC
    """)
    /**
     * The '%' on both sides matches the query anywhere in content, and any % or _ in the query
     * acts as a wildcard. An empty query matches every untrashed chapter with non-null content.
     * The most recently updated chapters come first.
     */
    suspend fun searchContent(query: String): List<ChapterEntity>

    /**
     * BETWEEN includes both ends, so a chapter updated exactly at startTime or endTime is
     * returned.
     */
    @Query("SELECT * FROM chapters WHERE updated_at BETWEEN :startTime AND :endTime AND is_trashed = 0 ORDER BY updated_at")
    suspend fun getChaptersInRange(startTime: Long, endTime: Long): List<ChapterEntity>

    /**
     * Results follow sort_order, not the order of ids, and ids without a row are simply absent
     * from the result.
     */
    @Query("SELECT * FROM chapters WHERE id IN (:ids) ORDER BY sort_order")
    suspend fun getByIds(ids: List<Long>): List<ChapterEntity>

    /**
     * Trashed chapters still count toward this maximum; it returns NULL when the volume has no
     * chapters at all.
     */
    @Query("SELECT MAX(sort_order) FROM chapters WHERE volume_id = :volumeId")
    suspend fun getMaxSortOrder(volumeId: Long): Int?

    @Query("SELECT SUM(word_count) FROM chapters WHERE is_trashed = 0")
    suspend fun getTotalWordCount(): Long?

    @Query("SELECT COUNT(*) FROM chapters WHERE is_trashed = 0")
    suspend fun getTotalChapterCount(): Int

    @Query("SELECT COUNT(*) FROM chapters WHERE book_id = :bookId AND is_trashed = 0")
    suspend fun getCountByBook(bookId: Long): Int

    @Query("""
        SELECT * FROM chapters 
        WHERE updated_at BETWEEN :startTime AND :endTime 
        AND book_id = :bookId 
        AND is_trashed = 0 
        ORDER BY updated_at
    """)
    /**
     * Uses the same inclusive time range as getChaptersInRange, narrowed to one book.
     */
    suspend fun getChaptersByBookInRange(bookId: Long, startTime: Long, endTime: Long): List<ChapterEntity>
}
