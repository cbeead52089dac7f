/*
 * Holds one volume, chosen by id, and exposes it with its chapters, sending edits on to the volume
 * and chapter repositories. Call loadVolume first: it fills the volume flow, which drives the
 * chapters flow and sets currentBookId. Reorder and delete only call the chapter repository and
 * leave local state unchanged.
 */
package cn.galrelin.app.ui.volume

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galrelin.app.data.model.Chapter
import cn.galrelin.app.data.model.Volume
import cn.galrelin.app.data.repository.ChapterRepository
import cn.galrelin.app.data.repository.VolumeRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class VolumeChapterListViewModel @Inject constructor(
    private val volumeRepository: VolumeRepository,
    val chapterRepository: ChapterRepository,
) : ViewModel() {

    private val _volume = MutableStateFlow<Volume?>(null)
    val volume: StateFlow<Volume?> = _volume

    fun loadVolume(volumeId: Long) {
        viewModelScope.launch {
            val loaded = volumeRepository.getById(volumeId)
            _volume.value = loaded
            // A missing volume leaves the volume null and resets the book id to 0.
            currentBookId = loaded?.bookId ?: 0
        }
    }

    /**
     * Stays 0 until a loadVolume call finishes.
     */
    var currentBookId: Long = 0
        private set

    /**
     * Each new volume swaps to its own chapter flow and cancels the old one. A null volume gives
     * an empty list.
     */
    val chapters: StateFlow<List<Chapter>> = _volume
        .flatMapLatest { vol ->
            vol?.let { chapterRepository.getByVolume(it.id) } ?: flowOf(emptyList())
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    fun renameVolume(newName: String) {
        viewModelScope.launch {
            _volume.value?.let { vol ->
                volumeRepository.update(vol.copy(title = newName))
            }
            // Reads the volume back from the repository so the state holds the saved version. With
            // no volume loaded, both steps are skipped.
            _volume.value = _volume.value?.let { volumeRepository.getById(it.id) }
        }
    }

    fun reorderChapters(chapterIds: List<Long>) {
        viewModelScope.launch {
            chapterRepository.reorder(chapterIds)
        }
    }

    fun deleteChapter(chapter: Chapter) {
        viewModelScope.launch {
            chapterRepository.delete(chapter)
        }
    }
}
