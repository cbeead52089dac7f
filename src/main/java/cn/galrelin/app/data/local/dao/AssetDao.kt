/*
 * Stores and reads asset rows tied to a book. It offers a live newest-first list, a one-shot
 * unordered list, and lookups by row id or by file name within one book.
 */
package cn.galrelin.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import cn.galrelin.app.data.local.entity.AssetEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface AssetDao {
    @Insert
    suspend fun insert(asset: AssetEntity): Long

    /**
     * Room re-runs this query and emits a fresh list whenever the assets table changes; the newest
     * created_at comes first.
     */
    @Query("SELECT * FROM assets WHERE book_id = :bookId ORDER BY created_at DESC")
    fun getByBook(bookId: Long): Flow<List<AssetEntity>>

    /**
     * There is no ORDER BY here, so unlike getByBook the row order is not fixed.
     */
    @Query("SELECT * FROM assets WHERE book_id = :bookId")
    suspend fun getByBookSync(bookId: Long): List<AssetEntity>

    @Query("SELECT * FROM assets WHERE id = :id")
    suspend fun getById(id: Long): AssetEntity?

    @Query("SELECT * FROM assets WHERE file_name = :fileName AND book_id = :bookId")
    suspend fun getByFileName(fileName: String, bookId: Long): AssetEntity?

    @Delete
    suspend fun delete(asset: AssetEntity)

    /**
     * Deletes by id without loading the entity first; an id with no row deletes nothing.
     */
    @Query("DELETE FROM assets WHERE id = :assetId")
    suspend fun deleteById(assetId: Long)
}
