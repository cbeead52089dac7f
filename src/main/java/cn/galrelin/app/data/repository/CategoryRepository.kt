/*
 * Wraps the category DAO for callers, turning its entities into Category models on the way out and
 * back into entities on the way in through the two private mappers at the end. getAll maps inside
 * the Flow, so every list the DAO emits is converted. insert puts a new category after all
 * existing ones, and ensureUncategorized creates the fixed default category only when it is
 * missing.
 */
package cn.galrelin.app.data.repository

import cn.galrelin.app.data.local.dao.CategoryDao
import cn.galrelin.app.data.local.entity.CategoryEntity
import cn.galrelin.app.data.model.Category
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class CategoryRepository @Inject constructor(
    private val categoryDao: CategoryDao
) {
    companion object {
        const val UNCATEGORIZED_NAME = "未分类"
    }
    fun getAll(): Flow<List<Category>> =
        categoryDao.getAll().map { list -> list.map { it.toCategory() } }

    suspend fun getById(id: Long): Category? =
        categoryDao.getById(id)?.toCategory()

    suspend fun getByName(name: String): Category? =
        categoryDao.getByName(name)?.toCategory()

    suspend fun insert(category: Category): Long {
        // An empty table gives null, so -1 makes the first category get sortOrder 0; with a
        // current max of 4 the new one gets 5, whatever sortOrder the caller set.
        val maxOrder = categoryDao.getMaxSortOrder() ?: -1
        val entity = category.toEntity().copy(sortOrder = maxOrder + 1)
        return categoryDao.insert(entity)
    }

    suspend fun update(category: Category) =
        categoryDao.update(category.toEntity())

    suspend fun delete(category: Category) =
        categoryDao.delete(category.toEntity())

    /** 确保"未分类"默认分类存在，返回其 ID */
    suspend fun ensureUncategorized(): Long {
        val existing = categoryDao.getByName(UNCATEGORIZED_NAME)
        // A found row returns its id, so repeated calls never insert a second default; a new one
        // takes sortOrder 0 directly rather than the max-plus-one rule of insert.
        if (existing != null) return existing.id
        return categoryDao.insert(
            CategoryEntity(name = UNCATEGORIZED_NAME, sortOrder = 0)
        )
    }

    private fun CategoryEntity.toCategory() = Category(
        id = id,
        name = name,
        sortOrder = sortOrder,
        createdAt = createdAt
    )

    private fun Category.toEntity() = CategoryEntity(
        id = id,
        name = name,
        sortOrder = sortOrder,
        createdAt = createdAt
    )
}
