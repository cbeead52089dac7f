/*
 * Persists chat messages in one flat table, read oldest first as a live flow or a one-shot list. A
 * message can be rewritten whole or have just its content fields replaced, and clearAll empties
 * the table.
 */
package cn.galrelin.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import cn.galrelin.app.data.local.entity.ChatMessageEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ChatMessageDao {
    @Insert
    suspend fun insert(message: ChatMessageEntity): Long

    @Query("SELECT * FROM chat_messages ORDER BY created_at ASC")
    fun getAll(): Flow<List<ChatMessageEntity>>

    @Query("SELECT * FROM chat_messages ORDER BY created_at ASC")
    suspend fun getAllSync(): List<ChatMessageEntity>

    @Update
    suspend fun update(message: ChatMessageEntity)

    /**
     * Overwrites both columns in one statement; passing null for reasoningContent stores NULL and
     * clears any earlier value.
     */
    @Query("UPDATE chat_messages SET content = :content, reasoning_content = :reasoningContent WHERE id = :id")
    suspend fun updateContent(id: Long, content: String, reasoningContent: String?)

    @Query("DELETE FROM chat_messages")
    suspend fun clearAll()
}
