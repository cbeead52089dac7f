/*
 * Maps mind maps between the MindMap model and MindMapEntity rows, so that callers never handle
 * entities. Reads convert each entity through toModel, and writes convert through toEntity. insert
 * assigns the position itself, and reorder rewrites positions from the order of a list of ids.
 */
package cn.galrelin.app.data.repository

import cn.galrelin.app.data.local.dao.MindMapDao
import cn.galrelin.app.data.local.entity.MindMapEntity
import cn.galrelin.app.data.model.MindMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class MindMapRepository @Inject constructor(
    private val mindMapDao: MindMapDao
) {

    fun getByBook(bookId: Long): Flow<List<MindMap>> {
        return mindMapDao.getByBook(bookId).map { entities ->
            entities.map { it.toModel() }
        }
    }

    suspend fun getById(id: Long): MindMap? {
        return mindMapDao.getById(id)?.toModel()
    }

    suspend fun insert(mindMap: MindMap): Long {
        // The incoming sortOrder is ignored, and the new map goes just after the book's highest
        // value. With no maps, null becomes -1 and the first map gets 0. With a max of 4, it gets
        // 5.
        val maxOrder = mindMapDao.getMaxSortOrder(mindMap.bookId) ?: -1
        return mindMapDao.insert(
            mindMap.toEntity().copy(sortOrder = maxOrder + 1)
        )
    }

    suspend fun update(mindMap: MindMap) {
        mindMapDao.update(mindMap.toEntity())
    }

    suspend fun delete(mindMap: MindMap) {
        mindMapDao.delete(mindMap.toEntity())
    }

    /**
     * Each id's position in the list becomes its sortOrder, so [7, 3] gives map 7 order 0 and map
     * 3 order 1. Ids with no row are skipped, which leaves a gap in the numbering. Each map is
     * fetched and updated separately.
     */
    suspend fun reorder(mindMapIds: List<Long>) {
        mindMapIds.forEachIndexed { index, id ->
            getById(id)?.let { mindMap ->
                update(mindMap.copy(sortOrder = index))
            }
        }
    }

    // Mappers

    private fun MindMapEntity.toModel() = MindMap(
        id = id,
        bookId = bookId,
        title = title,
        mindMapData = mindMapData,
        sortOrder = sortOrder,
        createdAt = createdAt,
        updatedAt = updatedAt
    )

    /**
     * Copies every field, id included, so update and delete act on the row with that id.
     */
    private fun MindMap.toEntity() = MindMapEntity(
        id = id,
        bookId = bookId,
        title = title,
        mindMapData = mindMapData,
        sortOrder = sortOrder,
        createdAt = createdAt,
        updatedAt = updatedAt
    )
}
