/*
 * Suspends while the repository stores a labelled relation between entryId and targetEntryId, so
 * it must be invoked from a coroutine.
 */
package cn.galrelin.app.ui.wiki

import cn.galrelin.app.data.repository.WikiRelationRepository

internal class InsertRelation(
    val repository: WikiRelationRepository,
    val entryId: Long,
    val targetEntryId: Long,
    val label: String,
) {
    suspend operator fun invoke() {
        repository.insert(entryId, targetEntryId, label)
    }
}
