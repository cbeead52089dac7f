/*
 * Deletes a relation by handing it to WikiRelationRepository.delete. As a suspend function it must
 * be called from a coroutine, as RelationRow does.
 */
package cn.galrelin.app.ui.wiki

import cn.galrelin.app.data.model.WikiRelation
import cn.galrelin.app.data.repository.WikiRelationRepository

internal suspend fun deleteWikiRelation(
    repository: WikiRelationRepository,
    relation: WikiRelation
) {
    repository.delete(relation)
}
