/*
 * Shows the mind maps of whichever book `load` last selected as a StateFlow, and runs delete and
 * rename through the repository on the view model's coroutine scope.
 */
package cn.galrelin.app.ui.settingbook

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galrelin.app.data.model.MindMap
import cn.galrelin.app.data.repository.MindMapRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class MindMapListViewModel @Inject constructor(
    private val mindMapRepository: MindMapRepository
) : ViewModel() {

    /**
     * A value of 0 or below means no book is selected, so `mindMaps` stays an empty list until
     * `load` gets a positive id.
     */
    private val _bookId = MutableStateFlow(0L)

    val mindMaps: StateFlow<List<MindMap>> = _bookId
        .flatMapLatest { bookId ->
            if (bookId > 0) mindMapRepository.getByBook(bookId)
            else flowOf(emptyList())
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    fun load(bookId: Long) {
        _bookId.value = bookId
    }

    fun delete(mindMap: MindMap) {
        viewModelScope.launch {
            mindMapRepository.delete(mindMap)
        }
    }

    fun rename(mindMap: MindMap, newName: String) {
        viewModelScope.launch {
            // Renaming also sets `updatedAt` to the current time in milliseconds.
            mindMapRepository.update(mindMap.copy(title = newName, updatedAt = System.currentTimeMillis()))
        }
    }
}
