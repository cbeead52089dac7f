/*
 * Keeps local copies of messages per account and folder, each identified by both a row id and a
 * uid. Live flows provide folder listings, unread and starred lists and counts, newest received
 * first. The uid queries bring a folder in line with a list of uids. getUidsInFolder gives the
 * local uid set, deleteNotInUids drops rows absent from a given list, and updateStatusByUid copies
 * read and starred flags onto a matching row.
 */
package cn.galrelin.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import cn.galrelin.app.data.local.entity.EmailEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface EmailDao {
    @Insert
    suspend fun insert(email: EmailEntity): Long

    /**
     * Returns the new row ids in the same order as the input list.
     */
    @Insert
    suspend fun insertAll(emails: List<EmailEntity>): List<Long>

    /**
     * Matches the folder name exactly and lists the newest received first.
     */
    @Query("SELECT * FROM emails WHERE account_id = :accountId AND folder = :folder ORDER BY received_at DESC")
    fun getByFolder(accountId: Long, folder: String): Flow<List<EmailEntity>>

    @Query("SELECT * FROM emails WHERE id = :id")
    suspend fun getById(id: Long): EmailEntity?

    @Query("SELECT * FROM emails WHERE uid = :uid AND account_id = :accountId")
    suspend fun getByUid(uid: Long, accountId: Long): EmailEntity?

    @Query("SELECT * FROM emails WHERE is_read = 0 AND account_id = :accountId ORDER BY received_at DESC")
    fun getUnreadByAccount(accountId: Long): Flow<List<EmailEntity>>

    @Query("SELECT * FROM emails WHERE is_starred = 1 AND account_id = :accountId ORDER BY received_at DESC")
    fun getStarredByAccount(accountId: Long): Flow<List<EmailEntity>>

    /**
     * syncStatus is compared as a plain string value.
     */
    @Query("SELECT * FROM emails WHERE sync_status = :syncStatus AND account_id = :accountId")
    fun getBySyncStatus(accountId: Long, syncStatus: String): Flow<List<EmailEntity>>

    /**
     * Emits again whenever emails changes and covers one folder only, whereas getStarredCount
     * covers all folders of the account.
     */
    @Query("SELECT COUNT(*) FROM emails WHERE is_read = 0 AND account_id = :accountId AND folder = :folder")
    fun getUnreadCount(accountId: Long, folder: String): Flow<Int>

    @Query("SELECT COUNT(*) FROM emails WHERE is_starred = 1 AND account_id = :accountId")
    fun getStarredCount(accountId: Long): Flow<Int>

    @Update
    suspend fun update(email: EmailEntity)

    /**
     * Changes only is_read, by row id; Room binds the Boolean as 1 or 0.
     */
    @Query("UPDATE emails SET is_read = :isRead WHERE id = :id")
    suspend fun updateReadStatus(id: Long, isRead: Boolean)

    @Query("UPDATE emails SET is_starred = :isStarred WHERE id = :id")
    suspend fun updateStarredStatus(id: Long, isStarred: Boolean)

    @Delete
    suspend fun delete(email: EmailEntity)

    @Query("DELETE FROM emails WHERE id = :id")
    suspend fun deleteById(id: Long)

    @Query("SELECT uid FROM emails WHERE account_id = :accountId AND folder = :folder")
    suspend fun getUidsInFolder(accountId: Long, folder: String): List<Long>

    /**
     * Only rows in this account and folder can be deleted. For example, with local uids 1, 2 and 3
     * and keepUids [1, 3], only the row with uid 2 is removed.
     */
    @Query("DELETE FROM emails WHERE account_id = :accountId AND folder = :folder AND uid NOT IN (:keepUids)")
    suspend fun deleteNotInUids(accountId: Long, folder: String, keepUids: List<Long>)

    /**
     * Finds the row by uid, account and folder together and writes both flags in one statement.
     */
    @Query("UPDATE emails SET is_read = :isRead, is_starred = :isStarred WHERE uid = :uid AND account_id = :accountId AND folder = :folder")
    suspend fun updateStatusByUid(accountId: Long, folder: String, uid: Long, isRead: Boolean, isStarred: Boolean)

    /**
     * Changes only the folder column; the row keeps its id and uid.
     */
    @Query("UPDATE emails SET folder = :folder WHERE id = :id")
    suspend fun moveToFolder(id: Long, folder: String)
}
