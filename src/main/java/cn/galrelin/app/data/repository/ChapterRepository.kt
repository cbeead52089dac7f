/*
 * Wraps the chapter DAO, turning database entities into Chapter models and back, and keeps book
 * and volume statistics in step with chapter writes. Reads return mapped flows or lists. Insert,
 * update and delete each write through the DAO, then call updateStats, which asks the book and
 * volume repositories to recompute. Reorder goes through update for each chapter, so every
 * position change also triggers that refresh.
 */
package cn.galrelin.app.data.repository

import cn.galrelin.app.data.local.dao.ChapterDao
import cn.galrelin.app.data.local.entity.ChapterEntity
import cn.galrelin.app.data.model.Chapter
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class ChapterRepository @Inject constructor(
    private val chapterDao: ChapterDao,
    private val bookRepository: Lazy<BookRepository>,
    private val volumeRepository: Lazy<VolumeRepository>
) {
    fun getByVolume(volumeId: Long): Flow<List<Chapter>> =
        chapterDao.getByVolume(volumeId).map { list -> list.map { it.toChapter() } }

    fun getByBook(bookId: Long): Flow<List<Chapter>> =
        chapterDao.getByBook(bookId).map { list -> list.map { it.toChapter() } }

    suspend fun getById(id: Long): Chapter? = chapterDao.getById(id)?.toChapter()

    suspend fun getByIds(ids: List<Long>): List<Chapter> =
        chapterDao.getByIds(ids).map { it.toChapter() }

    suspend fun insert(chapter: Chapter): Long {
        // Any sortOrder passed in is ignored, and the chapter is appended after its volume's last
        // one. A max of 4 gives 5, and an empty volume (null max) gives -1 + 1 = 0.
        val maxOrder = chapterDao.getMaxSortOrder(chapter.volumeId) ?: -1
        val entity = chapter.toEntity().copy(sortOrder = maxOrder + 1)
        val id = chapterDao.insert(entity)
        // Stats are refreshed only after the row is written, so they include the new chapter.
        updateStats(chapter.bookId, chapter.volumeId)
        return id
    }

    suspend fun update(chapter: Chapter) {
        chapterDao.update(chapter.toEntity())
        updateStats(chapter.bookId, chapter.volumeId)
    }

    suspend fun delete(chapter: Chapter) {
        chapterDao.delete(chapter.toEntity())
        updateStats(chapter.bookId, chapter.volumeId)
    }

    suspend fun getCountByBook(bookId: Long): Int = chapterDao.getCountByBook(bookId)

    /**
     * A null total from the DAO is reported as 0.
     */
    suspend fun getTotalWordCount(): Long = chapterDao.getTotalWordCount() ?: 0
    suspend fun getTotalChapterCount(): Int = chapterDao.getTotalChapterCount()

    suspend fun reorder(chapterIds: List<Long>) {
        // The list position becomes sortOrder. Missing ids are skipped but still use an index, so
        // [7, 99, 3] with 99 absent gives 7→0 and 3→2.
        chapterIds.forEachIndexed { index, id ->
            getById(id)?.let {
                update(it.copy(sortOrder = index))
            }
        }
    }

    suspend fun getChaptersInRange(startTime: Long, endTime: Long): List<Chapter> =
        chapterDao.getChaptersInRange(startTime, endTime).map { it.toChapter() }

    suspend fun getChaptersByBookInRange(bookId: Long, startTime: Long, endTime: Long): List<Chapter> =
        chapterDao.getChaptersByBookInRange(bookId, startTime, endTime).map { it.toChapter() }

    suspend fun searchContent(query: String): List<Chapter> =
        chapterDao.searchContent(query).map { it.toChapter() }

    /**
     * The book is refreshed first, then the volume, after every insert, update or delete.
     */
    private suspend fun updateStats(bookId: Long, volumeId: Long) {
        bookRepository.get().updateStats(bookId)
        volumeRepository.get().updateStats(volumeId)
    }

    /**
     * Copies the fields one for one, as does toEntity below.
     */
    private fun ChapterEntity.toChapter() = Chapter(
        id = id, bookId = bookId, volumeId = volumeId, title = title,
        content = content, wordCount = wordCount, sortOrder = sortOrder,
        isDraft = isDraft, createdAt = createdAt, updatedAt = updatedAt
    )

    private fun Chapter.toEntity() = ChapterEntity(
        id = id, bookId = bookId, volumeId = volumeId, title = title,
        content = content, wordCount = wordCount, sortOrder = sortOrder,
        isDraft = isDraft, createdAt = createdAt, updatedAt = updatedAt
    )
}
