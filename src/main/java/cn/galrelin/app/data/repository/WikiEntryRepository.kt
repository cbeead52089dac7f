/*
 * Gives callers a book's wiki entries as WikiEntry models while storing them through WikiEntryDao
 * as WikiEntryEntity rows. Reads return DAO flows with each emitted list mapped to models, writes
 * convert the model back to an entity first, and sortOrder is assigned at insert and rewritten by
 * reorder.
 */
package cn.galrelin.app.data.repository

import cn.galrelin.app.data.local.dao.WikiEntryDao
import cn.galrelin.app.data.local.entity.WikiEntryEntity
import cn.galrelin.app.data.model.WikiEntry
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class WikiEntryRepository @Inject constructor(
    private val wikiEntryDao: WikiEntryDao,
) {
    fun getByBook(bookId: Long): Flow<List<WikiEntry>> =
        wikiEntryDao.getByBook(bookId).map { list -> list.map { it.toModel() } }

    fun getByBookAndCategory(bookId: Long, category: String): Flow<List<WikiEntry>> =
        wikiEntryDao.getByBookAndCategory(bookId, category).map { list -> list.map { it.toModel() } }

    fun getCategoriesByBook(bookId: Long): Flow<List<String>> =
        wikiEntryDao.getCategoriesByBook(bookId)

    suspend fun getById(id: Long): WikiEntry? =
        wikiEntryDao.getById(id)?.toModel()

    suspend fun insert(entry: WikiEntry): Long {
        // 自动分配排序序号
        val maxOrder = wikiEntryDao.getMaxSortOrder(entry.bookId) ?: -1
        // With no entries in the book the max is null, so the first entry gets 0; if the max is 4,
        // the new entry gets 5. Any sortOrder already on the passed entry is replaced.
        val entity = entry.toEntity().copy(sortOrder = maxOrder + 1)
        return wikiEntryDao.insert(entity)
    }

    suspend fun update(entry: WikiEntry) {
        wikiEntryDao.update(entry.toEntity())
    }

    suspend fun delete(entry: WikiEntry) {
        wikiEntryDao.delete(entry.toEntity())
    }

    suspend fun reorder(entryIds: List<Long>) {
        // Position in the list becomes sortOrder: ids [7, 3] give entry 7 order 0 and entry 3
        // order 1. Missing ids are skipped but still use up their index.
        entryIds.forEachIndexed { index, id ->
            val entry = getById(id)
            if (entry != null) {
                update(entry.copy(sortOrder = index))
            }
        }
    }

    private fun WikiEntryEntity.toModel() = WikiEntry(
        id = id,
        bookId = bookId,
        category = category,
        title = title,
        coverImagePath = coverImagePath,
        summary = summary,
        infoItems = infoItems,
        content = content,
        sortOrder = sortOrder,
        createdAt = createdAt,
        updatedAt = updatedAt,
    )

    private fun WikiEntry.toEntity() = WikiEntryEntity(
        id = id,
        bookId = bookId,
        category = category,
        title = title,
        coverImagePath = coverImagePath,
        summary = summary,
        infoItems = infoItems,
        content = content,
        sortOrder = sortOrder,
        createdAt = createdAt,
        updatedAt = updatedAt,
    )
}
