/*
 * Passes chat message calls straight to the DAO with no mapping, so callers work with
 * ChatMessageEntity directly. getAll returns a Flow for observing the messages, while getAllSync
 * suspends for a single read.
 */
package cn.galrelin.app.data.repository

import cn.galrelin.app.data.local.dao.ChatMessageDao
import cn.galrelin.app.data.local.entity.ChatMessageEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class ChatMessageRepository @Inject constructor(
    private val dao: ChatMessageDao
) {
    fun getAll(): Flow<List<ChatMessageEntity>> = dao.getAll()

    suspend fun getAllSync() = dao.getAllSync()

    suspend fun insert(message: ChatMessageEntity): Long = dao.insert(message)

    suspend fun updateContent(id: Long, content: String, reasoningContent: String?) =
        dao.updateContent(id, content, reasoningContent)

    suspend fun clearAll() = dao.clearAll()
}
