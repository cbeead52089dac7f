/*
 * Maps setting entries field for field between their DAO entity and model form, and exposes a
 * book's entries as a Flow that re-maps each emitted list. Inserts append after the book's current
 * highest sort order, and reorder rewrites sort orders from an ordered id list.
 */
package cn.galrelin.app.data.repository

import cn.galrelin.app.data.local.dao.SettingEntryDao
import cn.galrelin.app.data.local.entity.SettingEntryEntity
import cn.galrelin.app.data.model.SettingEntry
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class SettingEntryRepository @Inject constructor(
    private val settingEntryDao: SettingEntryDao
) {
    fun getByBook(bookId: Long): Flow<List<SettingEntry>> =
        settingEntryDao.getByBook(bookId).map { it.map { e -> e.toEntry() } }

    suspend fun getById(id: Long): SettingEntry? =
        settingEntryDao.getById(id)?.toEntry()

    suspend fun insert(entry: SettingEntry): Long {
        // With no entries for the book the DAO yields null, so -1 makes the first entry's sort
        // order 0; a max of 4 gives 5. The incoming sortOrder is ignored.
        val maxSort = settingEntryDao.getMaxSortOrder(entry.bookId) ?: -1
        return settingEntryDao.insert(
            entry.toEntity().copy(sortOrder = maxSort + 1)
        )
    }

    suspend fun update(entry: SettingEntry) {
        settingEntryDao.update(entry.toEntity())
    }

    suspend fun delete(entry: SettingEntry) {
        settingEntryDao.delete(entry.toEntity())
    }

    suspend fun reorder(entryIds: List<Long>) {
        // Each id's list index becomes its sort order, with one read and one update per id; ids
        // with no stored entry are skipped but keep their index slot.
        entryIds.forEachIndexed { index, id ->
            val entry = getById(id) ?: return@forEachIndexed
            update(entry.copy(sortOrder = index))
        }
    }

    private fun SettingEntryEntity.toEntry() = SettingEntry(
        id = id, bookId = bookId, title = title, content = content,
        mindMapData = mindMapData, sortOrder = sortOrder,
        createdAt = createdAt, updatedAt = updatedAt
    )

    private fun SettingEntry.toEntity() = SettingEntryEntity(
        id = id, bookId = bookId, title = title, content = content,
        mindMapData = mindMapData, sortOrder = sortOrder,
        createdAt = createdAt, updatedAt = updatedAt
    )
}
