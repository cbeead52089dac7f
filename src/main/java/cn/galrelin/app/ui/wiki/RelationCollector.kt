/*
 * Collects relation lists from a flow, drops extra relations that join the same two entries in
 * either direction, and publishes the rest to a Compose state.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.runtime.MutableState
import cn.galrelin.app.data.model.WikiRelation
import kotlinx.coroutines.flow.FlowCollector

internal class RelationCollector(
    val relations: MutableState<List<WikiRelation>>,
) : FlowCollector<List<WikiRelation>> {
    override suspend fun emit(value: List<WikiRelation>) {
        // Keep only one relation per unordered pair of entries
        val seenPairs: MutableSet<Pair<Long, Long>> = LinkedHashSet()
        val unique: MutableList<WikiRelation> = ArrayList()
        for (r in value) {
            // Putting the smaller id first makes both directions share one key, e.g. 5→3 and 3→5
            // both become (3, 5).
            val pair: Pair<Long, Long> =
                if (r.fromEntryId < r.toEntryId) Pair(r.fromEntryId, r.toEntryId) else Pair(r.toEntryId, r.fromEntryId)
            // add returns false for a pair already seen, so the first relation in emission order
            // is kept.
            if (seenPairs.add(pair)) unique.add(r)
        }
        setRelations(relations, unique)
    }
}

internal fun setRelations(state: MutableState<List<WikiRelation>>, value: List<WikiRelation>) {
    state.value = value
}
