/*
 * Holds to-do items, newest first, as a live flow or a one-shot list. It also provides a live
 * count of items not yet completed.
 */
package cn.galrelin.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import cn.galrelin.app.data.local.entity.TodoItemEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TodoItemDao {

    @Query("SELECT * FROM todo_items ORDER BY created_at DESC")
    fun getAll(): Flow<List<TodoItemEntity>>

    @Query("SELECT * FROM todo_items ORDER BY created_at DESC")
    suspend fun getAllSync(): List<TodoItemEntity>

    @Insert
    suspend fun insert(todo: TodoItemEntity): Long

    @Update
    suspend fun update(todo: TodoItemEntity)

    @Delete
    suspend fun delete(todo: TodoItemEntity)

    @Query("DELETE FROM todo_items WHERE id = :id")
    suspend fun deleteById(id: Long)

    /**
     * updatedAt defaults to the time of the call in milliseconds, so changing completion also
     * stamps the row as updated.
     */
    @Query("UPDATE todo_items SET completed = :completed, updated_at = :updatedAt WHERE id = :id")
    suspend fun setCompleted(id: Long, completed: Boolean, updatedAt: Long = System.currentTimeMillis())

    /**
     * Deletes every to-do item in one statement.
     */
    @Query("DELETE FROM todo_items")
    suspend fun clearAll()

    @Query("SELECT COUNT(*) FROM todo_items WHERE completed = 0")
    fun pendingCount(): Flow<Int>
}
