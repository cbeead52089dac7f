/*
 * Exposes one book's setting entries as a StateFlow fed from the repository's stream, and passes
 * reorder requests to the repository on the ViewModel's coroutine scope.
 */
package cn.galrelin.app.ui.settingbook

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galrelin.app.data.model.SettingEntry
import cn.galrelin.app.data.repository.SettingEntryRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class SettingBookViewModel @Inject constructor(
    private val settingEntryRepository: SettingEntryRepository
) : ViewModel() {

    /**
     * Starts empty, so observers see an empty list until getByBook first emits.
     */
    private val _entries = MutableStateFlow<List<SettingEntry>>(emptyList())
    val entries: StateFlow<List<SettingEntry>> = _entries

    fun loadEntries(bookId: Long) {
        viewModelScope.launch {
            // Each emission replaces the whole list; collection runs until viewModelScope is
            // cancelled.
            settingEntryRepository.getByBook(bookId).collect {
                _entries.value = it
            }
        }
    }

    /**
     * Entries changes only if the repository's flow re-emits after this reorder.
     */
    fun reorderEntries(entryIds: List<Long>) {
        viewModelScope.launch { settingEntryRepository.reorder(entryIds) }
    }
}
