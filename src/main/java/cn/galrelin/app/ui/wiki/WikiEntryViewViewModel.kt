/*
 * Loads one wiki entry, its relations and the entries on the other side of those relations for a
 * read-only view, and exposes each as a state flow. loadEntry does all of this in one coroutine.
 * It loads the entry, takes a single snapshot of the relations, removes duplicates, and then
 * fetches each related entry by id. Each step catches its own failures, so a failed entry load
 * still lets the relations load, and a related entry that fails to load is left out of the map.
 */
package cn.galrelin.app.ui.wiki

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.galrelin.app.data.model.WikiEntry
import cn.galrelin.app.data.model.WikiRelation
import cn.galrelin.app.data.repository.WikiEntryRepository
import cn.galrelin.app.data.repository.WikiRelationRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class WikiEntryViewViewModel @Inject constructor(
    private val wikiEntryRepository: WikiEntryRepository,
    private val wikiRelationRepository: WikiRelationRepository
) : ViewModel() {

    private val _entry = MutableStateFlow<WikiEntry?>(null)
    val entry: StateFlow<WikiEntry?> = _entry.asStateFlow()

    private val _relations = MutableStateFlow<List<WikiRelation>>(emptyList())
    val relations: StateFlow<List<WikiRelation>> = _relations.asStateFlow()

    private val _relatedEntries = MutableStateFlow<Map<Long, WikiEntry>>(emptyMap())
    val relatedEntries: StateFlow<Map<Long, WikiEntry>> = _relatedEntries.asStateFlow()

    fun loadEntry(entryId: Long) {
        viewModelScope.launch {
            try {
                _entry.value = wikiEntryRepository.getById(entryId)
            } catch (_: Exception) {
                // 加载失败时保持原值，继续加载关系
            }
            // If reading the relations throws, relations and relatedEntries keep the values they
            // held before.
            try {
                // first() takes only the current list, so later relation changes are not seen
                // until loadEntry runs again.
                val relationList = wikiRelationRepository.getByEntry(entryId).first()
                // 按 (fromEntryId, toEntryId) 无向对去重
                val seenPairs = mutableSetOf<Pair<Long, Long>>()
                val dedupedRelations = relationList.filter { relation ->
                    val a = minOf(relation.fromEntryId, relation.toEntryId)
                    val b = maxOf(relation.fromEntryId, relation.toEntryId)
                    // add returns false for a pair already seen, so only the first relation of
                    // each unordered pair is kept; for example, 3→5 and 5→3 both become (3,5).
                    seenPairs.add(a to b)
                }
                _relations.value = dedupedRelations

                // 加载关联条目
                val relatedMap = mutableMapOf<Long, WikiEntry>()
                dedupedRelations.forEach { relation ->
                    val relatedId = if (relation.fromEntryId == entryId) {
                        relation.toEntryId
                    } else {
                        relation.fromEntryId
                    }
                    // The check means each related id is fetched at most once.
                    if (!relatedMap.containsKey(relatedId)) {
                        try {
                            val relatedEntry = wikiEntryRepository.getById(relatedId)
                            if (relatedEntry != null) relatedMap[relatedId] = relatedEntry
                        } catch (_: Exception) {
                            // 加载失败时跳过该条目
                        }
                    }
                }
                // The map is published once, after all fetches, and is keyed by the related
                // entry's id; ids whose lookup returned null or threw have no key.
                _relatedEntries.value = relatedMap
            } catch (_: Exception) {
                // 关系加载失败时忽略
            }
        }
    }
}
