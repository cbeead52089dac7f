/*
 * Holds the title, content and mind-map text of one setting entry for an edit screen, backed by
 * SettingEntryRepository. load fills the state flows when given a positive id, setTitle and
 * setContent change them, and save or ensureSaved write them back. When no positive id is known
 * these insert, then adopt the returned id so later calls update instead. Each repository call
 * runs in viewModelScope, so the callbacks fire only after the write has finished.
 */
package cn.galrelin.app.ui.settingbook

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galrelin.app.data.model.SettingEntry
import cn.galrelin.app.data.repository.SettingEntryRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SettingEntryEditViewModel @Inject constructor(
    private val settingEntryRepository: SettingEntryRepository,
) : ViewModel() {

    private val _entryTitle = MutableStateFlow("")
    val entryTitle: StateFlow<String> = _entryTitle

    private val _entryContent = MutableStateFlow("")
    val entryContent: StateFlow<String> = _entryContent

    private val _entryMindMapData = MutableStateFlow<String?>(null)
    val entryMindMapData: StateFlow<String?> = _entryMindMapData

    /**
     * An id at or below zero means the entry is not stored yet, and this decides between insert
     * and update.
     */
    private var currentEntryId: Long = -1L
    /**
     * Read by the screen; set by load or after an insert.
     */
    var savedEntryId: Long = -1L
        private set
    private var currentBookId: Long = 0L

    fun load(entryId: Long, bookId: Long) {
        viewModelScope.launch {
            currentBookId = bookId
            // For a new entry only the book id is kept, and the flows keep whatever values they
            // already hold.
            if (entryId <= 0) return@launch
            currentEntryId = entryId
            savedEntryId = entryId
            val entry = settingEntryRepository.getById(entryId)
            _entryTitle.value = entry?.title ?: ""
            _entryContent.value = entry?.content ?: ""
            _entryMindMapData.value = entry?.mindMapData
            // A stored entry's own book id replaces the bookId passed in.
            if (entry != null) currentBookId = entry.bookId
        }
    }

    fun setTitle(v: String) { _entryTitle.value = v }

    fun setContent(v: String) { _entryContent.value = v }

    /** 保存词条内容，完成后回调 */
    fun save(onSuccess: () -> Unit) {
        viewModelScope.launch {
            // The stored row is read again so sort order, creation time and, when the flow is
            // null, mind-map data carry over instead of being reset.
            val existing = if (currentEntryId > 0) {
                settingEntryRepository.getById(currentEntryId)
            } else null

            val entry = SettingEntry(
                id = if (currentEntryId > 0) currentEntryId else 0,
                bookId = currentBookId,
                title = _entryTitle.value,
                content = _entryContent.value,
                mindMapData = _entryMindMapData.value ?: existing?.mindMapData,
                sortOrder = existing?.sortOrder ?: 0,
                createdAt = existing?.createdAt ?: System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis(),
            )
            if (currentEntryId > 0) {
                settingEntryRepository.update(entry)
            } else {
                val id = settingEntryRepository.insert(entry)
                savedEntryId = id
                currentEntryId = id
            }
            onSuccess()
        }
    }

    /** 确保词条已保存，保存后回调 */
    fun ensureSaved(onSuccess: () -> Unit) {
        viewModelScope.launch {
            // With an id already known nothing is written, so unsaved edits to an existing entry
            // stay only in the flows.
            if (currentEntryId <= 0) {
                val entry = SettingEntry(
                    bookId = currentBookId,
                    title = _entryTitle.value,
                    content = _entryContent.value,
                    mindMapData = _entryMindMapData.value,
                )
                val id = settingEntryRepository.insert(entry)
                savedEntryId = id
                currentEntryId = id
            }
            onSuccess()
        }
    }

    /** 从数据库重新加载当前词条 */
    fun reload() {
        if (currentEntryId > 0) {
            viewModelScope.launch {
                // If the row no longer exists, the current state is left unchanged.
                settingEntryRepository.getById(currentEntryId)?.let { entry ->
                    _entryTitle.value = entry.title
                    _entryContent.value = entry.content
                    _entryMindMapData.value = entry.mindMapData
                    currentBookId = entry.bookId
                }
            }
        }
    }
}
