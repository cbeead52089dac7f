/*
 * Converts between VolumeEntity rows and the Volume model so callers only ever see Volume, and
 * keeps each book's volumes in sortOrder sequence. insert sets the order itself and ignores the
 * one passed in, while reorder rewrites orders from a list of ids.
 */
package cn.galrelin.app.data.repository

import cn.galrelin.app.data.local.dao.VolumeDao
import cn.galrelin.app.data.local.entity.VolumeEntity
import cn.galrelin.app.data.model.Volume
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class VolumeRepository @Inject constructor(
    private val volumeDao: VolumeDao
) {
    fun getByBook(bookId: Long): Flow<List<Volume>> =
        volumeDao.getByBook(bookId).map { list ->
            list.map { it.toVolume() }
        }

    suspend fun getById(id: Long): Volume? = volumeDao.getById(id)?.toVolume()

    suspend fun getAllByBookSync(bookId: Long): List<Volume> =
        volumeDao.getByBookSync(bookId).map { it.toVolume() }

    // New volumes are appended after the current highest sort order of the book
    suspend fun insert(volume: Volume): Long {
        // When the DAO finds no order and gives null, -1 makes the first volume 0; a max of 4
        // gives 5.
        val maxOrder = volumeDao.getMaxSortOrder(volume.bookId) ?: -1
        val entity = volume.toEntity().copy(sortOrder = maxOrder + 1)
        return volumeDao.insert(entity)
    }

    suspend fun update(volume: Volume) = volumeDao.update(volume.toEntity())

    suspend fun delete(volume: Volume) = volumeDao.delete(volume.toEntity())

    suspend fun updateStats(volumeId: Long) = volumeDao.updateStats(volumeId)

    suspend fun reorder(volumeIds: List<Long>) {
        // The list index becomes sortOrder, so [9, 3] gives volume 9 order 0 and volume 3 order 1;
        // unknown ids are skipped but still use up their index.
        volumeIds.forEachIndexed { index, id ->
            getById(id)?.let { vol ->
                update(vol.copy(sortOrder = index))
            }
        }
    }

    private fun VolumeEntity.toVolume() = Volume(id, bookId, title, sortOrder, wordCount, chapterCount, createdAt)
    private fun Volume.toEntity() = VolumeEntity(id, bookId, title, sortOrder, wordCount, chapterCount, createdAt)
}
