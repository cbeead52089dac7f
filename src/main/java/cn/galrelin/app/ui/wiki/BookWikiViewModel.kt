/*
 * Exposes one book's wiki entries and categories to the UI: loadBook sets the book id, both lists
 * re-query the repository when it changes, and deletes and reorders launch in the view model's
 * scope.
 */
package cn.galrelin.app.ui.wiki

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galrelin.app.data.model.WikiEntry
import cn.galrelin.app.data.repository.WikiEntryRepository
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
class BookWikiViewModel @Inject constructor(
    private val wikiEntryRepository: WikiEntryRepository
) : ViewModel() {

    /**
     * Zero means no book; only ids above zero are queried, so both lists stay empty until loadBook
     * gets one.
     */
    private val bookIdFlow = MutableStateFlow(0L)

    /**
     * flatMapLatest cancels the old book's query on each id change; sharing stops five seconds
     * after the last collector leaves.
     */
    val entries: StateFlow<List<WikiEntry>> =
        bookIdFlow.flatMapLatest { id ->
            if (id > 0) wikiEntryRepository.getByBook(id) else flowOf(emptyList())
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val categories: StateFlow<List<String>> =
        bookIdFlow.flatMapLatest { id ->
            if (id > 0) wikiEntryRepository.getCategoriesByBook(id) else flowOf(emptyList())
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    fun loadBook(bookId: Long) {
        bookIdFlow.value = bookId
    }

    fun deleteEntry(entry: WikiEntry) {
        viewModelScope.launch { wikiEntryRepository.delete(entry) }
    }

    fun reorderEntries(entryIds: List<Long>) {
        viewModelScope.launch { wikiEntryRepository.reorder(entryIds) }
    }
}
