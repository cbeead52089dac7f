package cn.galrelin.app.ui.wiki

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galrelin.app.data.model.WikiEntry
import cn.galrelin.app.data.model.WikiRelation
import cn.galrelin.app.data.repository.WikiEntryRepository
import cn.galrelin.app.data.repository.WikiRelationRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class WikiStarMapViewModel @Inject constructor(
    private val wikiEntryRepository: WikiEntryRepository,
    private val wikiRelationRepository: WikiRelationRepository,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    companion object {
        private const val KEY_AUTO_REFRESH = "autoRefresh"
    }

    private val _starMapData = MutableStateFlow(StarMapData(emptyList(), emptyList()))
    val starMapData: StateFlow<StarMapData> = _starMapData

    /** Kept in the saved state, so the switch survives the activity being recreated. */
    val autoRefresh: StateFlow<Boolean> = savedStateHandle.getStateFlow(KEY_AUTO_REFRESH, false)

    private var bookId = 0L
    private var liveJob: Job? = null

    /**
     * The screen calls this on every recomposition: only a new id loads anything.
     */
    fun init(id: Long) {
        if (id == bookId) return
        bookId = id
        refreshStarMap()
        if (autoRefresh.value) startLive()
    }

    fun refreshStarMap() {
        val id = bookId
        if (id <= 0) return
        viewModelScope.launch { _starMapData.value = starMapFlow(id).first() }
    }

    /**
     * While on, the map follows every change of the book's entries and relations (Room re-emits
     * on each write to either table).
     */
    fun toggleAutoRefresh(enabled: Boolean) {
        savedStateHandle[KEY_AUTO_REFRESH] = enabled
        if (enabled) {
            startLive()
        } else {
            liveJob?.cancel()
            liveJob = null
        }
    }

    private fun startLive() {
        val id = bookId
        liveJob?.cancel()
        if (id <= 0) return
        liveJob = viewModelScope.launch {
            starMapFlow(id).collect { _starMapData.value = it }
        }
    }

    private fun starMapFlow(id: Long): Flow<StarMapData> =
        combine(
            wikiEntryRepository.getByBook(id),
            wikiRelationRepository.getRelationsByBookId(id)
        ) { entries, relations -> toStarMap(entries, relations) }

    /**
     * Each relation is stored with its mirror row, so edges are kept once per unordered pair of
     * entries.
     */
    private fun toStarMap(entries: List<WikiEntry>, relations: List<WikiRelation>) = StarMapData(
        nodes = entries.map { StarMapNode(it.id, it.title, it.category) },
        edges = relations
            .distinctBy { minOf(it.fromEntryId, it.toEntryId) to maxOf(it.fromEntryId, it.toEntryId) }
            .map { StarMapEdge(it.fromEntryId, it.toEntryId, it.label) }
    )
}
