/*
 * Wraps the email-account DAO as an injectable singleton, passing most calls straight through. Its
 * one extra step, switchAccount, runs two DAO calls in a fixed order so that one account ends up
 * marked active, which getActiveAccount and getActiveAccountFlow then read back.
 */
package cn.galrelin.app.data.repository

import cn.galrelin.app.data.local.dao.EmailAccountDao
import cn.galrelin.app.data.local.entity.EmailAccountEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class EmailAccountRepository @Inject constructor(
    private val dao: EmailAccountDao,
) {
    fun getAll(): Flow<List<EmailAccountEntity>> = dao.getAll()
    suspend fun getById(id: Long): EmailAccountEntity? = dao.getById(id)
    suspend fun getByProviderId(providerId: String): EmailAccountEntity? = dao.getByProviderId(providerId)
    suspend fun getByAccount(account: String): EmailAccountEntity? = dao.getByAccount(account)
    suspend fun insert(account: EmailAccountEntity): Long = dao.insert(account)
    suspend fun update(account: EmailAccountEntity) { dao.update(account) }
    suspend fun delete(account: EmailAccountEntity) { dao.delete(account) }
    suspend fun count(): Int = dao.count()

    /**
     * deactivateAll runs first so it cannot clear the flag that setActive then sets on id. The two
     * calls are separate suspend calls, and no transaction is opened here.
     */
    suspend fun switchAccount(id: Long) {
        dao.deactivateAll()
        dao.setActive(id)
    }

    suspend fun getActiveAccount(): EmailAccountEntity? = dao.getActive()
    fun getActiveAccountFlow(): Flow<EmailAccountEntity?> = dao.getActiveFlow()
}
