package cn.galrelin.app.data.repository

import cn.galrelin.app.data.local.dao.TodoItemDao
import cn.galrelin.app.data.local.entity.TodoItemEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class TodoItemRepository @Inject constructor(private val dao: TodoItemDao) {
    fun getAll(): Flow<List<TodoItemEntity>> = dao.getAll()
    suspend fun getAllSync(): List<TodoItemEntity> = dao.getAllSync()

    /**
     * Any entity field not passed here keeps the entity's own default, and the Long the DAO insert
     * gives is returned unchanged.
     */
    suspend fun insert(title: String, priority: Int = 0, completed: Boolean = false): Long {
        return dao.insert(
            TodoItemEntity(title = title, completed = completed, priority = priority)
        )
    }

    suspend fun setCompleted(id: Long, completed: Boolean) = dao.setCompleted(id, completed)
    suspend fun deleteById(id: Long) = dao.deleteById(id)
    suspend fun clearAll() = dao.clearAll()
    fun pendingCount(): Flow<Int> = dao.pendingCount()
}
