/*
 * Exposes email storage to the rest of the app as an injectable singleton, and every method hands
 * its call straight to EmailDao. Rows are scoped by account id and often by folder name. A sync
 * can list the uids it holds with getUidsInFolder, prune with deleteNotInUids, and update flags by
 * uid with updateStatusByUid. Screens observe the Flow-returning queries for folder lists, counts
 * and starred or unread views.
 */
package cn.galrelin.app.data.repository

import cn.galrelin.app.data.local.dao.EmailDao
import cn.galrelin.app.data.local.entity.EmailEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class EmailRepository @Inject constructor(
    private val dao: EmailDao,
) {
    fun getByFolder(accountId: Long, folder: String): Flow<List<EmailEntity>> =
        dao.getByFolder(accountId, folder)

    suspend fun getById(id: Long): EmailEntity? = dao.getById(id)
    /**
     * Takes uid first and accountId second, and both are needed to pick a row because a uid is
     * only looked up within one account.
     */
    suspend fun getByUid(uid: Long, accountId: Long): EmailEntity? = dao.getByUid(uid, accountId)
    suspend fun insert(email: EmailEntity): Long = dao.insert(email)
    suspend fun insertAll(emails: List<EmailEntity>): List<Long> = dao.insertAll(emails)
    suspend fun update(email: EmailEntity) { dao.update(email) }
    /**
     * Both this method and the two after it address a row by its local id, not by its uid.
     */
    suspend fun updateReadStatus(id: Long, isRead: Boolean) { dao.updateReadStatus(id, isRead) }
    suspend fun updateStarredStatus(id: Long, isStarred: Boolean) { dao.updateStarredStatus(id, isStarred) }
    suspend fun moveToFolder(id: Long, folder: String) { dao.moveToFolder(id, folder) }
    suspend fun deleteById(id: Long) { dao.deleteById(id) }
    fun getUnreadCount(accountId: Long, folder: String): Flow<Int> =
        dao.getUnreadCount(accountId, folder)

    fun getStarredCount(accountId: Long): Flow<Int> = dao.getStarredCount(accountId)
    /**
     * keepUids holds server uids, not local row ids, and the call is limited to one account and
     * folder. Other folders of the same account are not part of the call.
     */
    suspend fun deleteNotInUids(accountId: Long, folder: String, keepUids: List<Long>) {
        dao.deleteNotInUids(accountId, folder, keepUids)
    }

    /**
     * Returns uids, not row ids, for one account and folder, which is the same id space that
     * deleteNotInUids and updateStatusByUid expect.
     */
    suspend fun getUidsInFolder(accountId: Long, folder: String): List<Long> =
        dao.getUidsInFolder(accountId, folder)

    fun getStarredByAccount(accountId: Long): Flow<List<EmailEntity>> =
        dao.getStarredByAccount(accountId)

    fun getUnreadByAccount(accountId: Long): Flow<List<EmailEntity>> =
        dao.getUnreadByAccount(accountId)

    fun getBySyncStatus(accountId: Long, syncStatus: String): Flow<List<EmailEntity>> =
        dao.getBySyncStatus(accountId, syncStatus)

    /**
     * The row is found by account, folder and uid together, and both flags are always written. A
     * caller changing only one flag must still pass the other flag's current value.
     */
    suspend fun updateStatusByUid(accountId: Long, folder: String, uid: Long, isRead: Boolean, isStarred: Boolean) {
        dao.updateStatusByUid(accountId, folder, uid, isRead, isStarred)
    }
}
