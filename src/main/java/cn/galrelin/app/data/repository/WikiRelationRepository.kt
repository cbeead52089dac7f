/*
 * Converts relation rows between wiki entries from DAO entities into WikiRelation models and back,
 * and exposes the reads as Flows that remap each emitted list. Each insert also writes a mirrored
 * row, so a link is stored once in each direction, and the caller gets back only the first row's
 * id.
 */
package cn.galrelin.app.data.repository

import cn.galrelin.app.data.local.dao.WikiRelationDao
import cn.galrelin.app.data.local.entity.WikiRelationEntity
import cn.galrelin.app.data.model.WikiRelation
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class WikiRelationRepository @Inject constructor(
    private val wikiRelationDao: WikiRelationDao
) {
    fun getByEntry(entryId: Long): Flow<List<WikiRelation>> =
        wikiRelationDao.getByEntry(entryId).map { it.map { e -> e.toModel() } }

    fun getRelationsByBookId(bookId: Long): Flow<List<WikiRelation>> =
        wikiRelationDao.getRelationsByBookId(bookId).map { it.map { e -> e.toModel() } }

    suspend fun getById(id: Long): WikiRelation? =
        wikiRelationDao.getById(id)?.toModel()

    suspend fun insert(fromEntryId: Long, toEntryId: Long, label: String = ""): Long {
        // The book is taken from the source entry; if the DAO returns none, the relation is filed
        // under book 0.
        val bookId = wikiRelationDao.getEntryBookId(fromEntryId) ?: 0
        val id = wikiRelationDao.insert(
            WikiRelationEntity(bookId = bookId, fromEntryId = fromEntryId, toEntryId = toEntryId, label = label)
        )
        // Bidirectional: also create reverse relation
        if (id > 0) {
            // The reverse row is written only when the first insert returned a positive id, and
            // the reverse row's own id is discarded.
            wikiRelationDao.insert(
                WikiRelationEntity(bookId = bookId, fromEntryId = toEntryId, toEntryId = fromEntryId, label = label)
            )
        }
        return id
    }

    suspend fun update(relation: WikiRelation) {
        wikiRelationDao.update(relation.toEntity())
    }

    suspend fun delete(relation: WikiRelation) {
        // Removal is keyed by the pair of entry ids, not by relation.id.
        wikiRelationDao.deleteRelationBetween(relation.fromEntryId, relation.toEntryId)
    }

    suspend fun updateRelationLabel(entryId: Long, otherId: Long, newLabel: String) {
        // Only obtains the relation flow; no label is changed here
        wikiRelationDao.getByEntry(entryId)
    }

    /**
     * This mapper and toEntity copy the same six fields in both directions, so keep them in step.
     */
    private fun WikiRelationEntity.toModel() = WikiRelation(
        id = id, bookId = bookId, fromEntryId = fromEntryId, toEntryId = toEntryId,
        label = label, createdAt = createdAt
    )

    private fun WikiRelation.toEntity() = WikiRelationEntity(
        id = id, bookId = bookId, fromEntryId = fromEntryId, toEntryId = toEntryId,
        label = label, createdAt = createdAt
    )
}
