/*
 * Stores mail accounts, where an account counts as active when is_active = 1. The full list puts
 * active accounts first, then the oldest first, and getActive and getActiveFlow return a single
 * active account. Switching accounts takes two separate calls: deactivateAll, then setActive.
 */
package cn.galrelin.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import cn.galrelin.app.data.local.entity.EmailAccountEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface EmailAccountDao {
    /**
     * is_active DESC puts rows with 1 ahead of rows with 0; ties stay in creation order.
     */
    @Query("SELECT * FROM email_accounts ORDER BY is_active DESC, created_at ASC")
    fun getAll(): Flow<List<EmailAccountEntity>>

    @Query("SELECT * FROM email_accounts WHERE id = :id")
    suspend fun getById(id: Long): EmailAccountEntity?

    @Query("SELECT * FROM email_accounts WHERE is_active = 1 LIMIT 1")
    suspend fun getActive(): EmailAccountEntity?

    @Query("SELECT * FROM email_accounts WHERE is_active = 1 LIMIT 1")
    fun getActiveFlow(): Flow<EmailAccountEntity?>

    /**
     * Returns a single row even if several rows share this account value.
     */
    @Query("SELECT * FROM email_accounts WHERE account = :account LIMIT 1")
    suspend fun getByAccount(account: String): EmailAccountEntity?

    @Query("SELECT * FROM email_accounts WHERE provider_id = :providerId LIMIT 1")
    suspend fun getByProviderId(providerId: String): EmailAccountEntity?

    @Query("SELECT COUNT(*) FROM email_accounts")
    suspend fun count(): Int

    /**
     * A row that conflicts on the primary key or a unique column replaces the existing row instead
     * of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(account: EmailAccountEntity): Long

    @Update
    suspend fun update(account: EmailAccountEntity)

    @Delete
    suspend fun delete(account: EmailAccountEntity)

    /**
     * Clears the flag on every account, so a following setActive leaves only that one account
     * active.
     */
    @Query("UPDATE email_accounts SET is_active = 0")
    suspend fun deactivateAll()

    /**
     * If no row has this id, nothing changes, and after deactivateAll no account is active.
     */
    @Query("UPDATE email_accounts SET is_active = 1 WHERE id = :id")
    suspend fun setActive(id: Long)
}
