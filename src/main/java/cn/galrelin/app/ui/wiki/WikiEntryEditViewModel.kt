/*
 * Backs the wiki entry edit screen: it loads one entry and its book's categories into state flows,
 * tracks which field an asset picker was opened for, and writes entries back through the
 * repository. The resolved book id is state shared by several methods. loadEntry overwrites it
 * with the entry's bookId, while loadCategories only fills it while it is still 0.
 * resolveAssetPath then searches that book's assets. consumeAssetSelection delivers a picked file
 * only after setAssetPickerTarget has named a target. createEntry and updateEntry both go through
 * saveEntry, which picks insert or update by id.
 */
package cn.galrelin.app.ui.wiki

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.galrelin.app.data.model.WikiEntry
import cn.galrelin.app.data.repository.AssetRepository
import cn.galrelin.app.data.repository.WikiEntryRepository
import cn.galrelin.app.ui.chapter.AssetSelectedHolder

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class WikiEntryEditViewModel @Inject constructor(
    private val wikiEntryRepository: WikiEntryRepository,
    private val assetRepository: AssetRepository
) : ViewModel() {

    private val _entry = MutableStateFlow<WikiEntry?>(null)
    val entry: StateFlow<WikiEntry?> = _entry

    private val _categories = MutableStateFlow<List<String>>(emptyList())
    val categories: StateFlow<List<String>> = _categories

    /**
     * An empty string means no picker is pending, so consumeAssetSelection delivers nothing while
     * it is empty and resets it to empty after delivering.
     */
    private val _assetPickerTarget = MutableStateFlow("")
    val assetPickerTarget: StateFlow<String> = _assetPickerTarget

    // 由 loadEntry（条目的 bookId）或 loadCategories（尚未设置时）写入
    private val _resolvedBookId = MutableStateFlow(0L)
    val resolvedBookId: StateFlow<Long> = _resolvedBookId

    fun loadEntry(entryId: Long) {
        viewModelScope.launch {
            val loaded = wikiEntryRepository.getById(entryId)
            _entry.value = loaded
            // When no entry is found, entry becomes null and resolvedBookId keeps its previous
            // value.
            if (loaded != null) {
                _resolvedBookId.value = loaded.bookId
            }
        }
    }

    fun loadCategories(bookId: Long) {
        // A book id taken from a loaded entry always wins: with an entry from book 7, a call to
        // loadCategories(3) leaves 7, whichever coroutine runs first.
        if (_resolvedBookId.value == 0L && bookId > 0) {
            _resolvedBookId.value = bookId
        }
        viewModelScope.launch {
            // The collector keeps running until the ViewModel is cleared and pushes each new
            // category list into categories.
            wikiEntryRepository.getCategoriesByBook(bookId).collect { cats ->
                _categories.value = cats
            }
        }
    }

    fun setAssetPickerTarget(target: String) {
        _assetPickerTarget.value = target
    }

    /** 当前解析出的 bookId */
    val bookId: Long get() = _resolvedBookId.value

    /** 如果有资产选择结果且目标非空 → 返回结果并清除状态；否则 null */
    fun consumeAssetSelection(): AssetSelectionResult? {
        // When either the file path or the target is missing, nothing is cleared, so a picked path
        // with no target stays in the holder for a later call.
        val filePath = AssetSelectedHolder.current ?: return null
        val target = _assetPickerTarget.value
        if (target.isEmpty()) return null
        AssetSelectedHolder.clear()
        _assetPickerTarget.value = ""
        return AssetSelectionResult(filePath, target)
    }

    /** 根据文件名在 DB 中查找对应文件路径 */
    suspend fun resolveAssetPath(fileName: String): String? {
        // Loads every asset of the resolved book and returns the path of the first one whose
        // fileName matches exactly, or null if none does.
        return assetRepository.getByBookSync(_resolvedBookId.value)
            .find { it.fileName == fileName }?.filePath
    }

    /** 更新已有条目，刷新 updatedAt */
    fun updateEntry(entry: WikiEntry) {
        // The id is kept, so saveEntry takes the update branch for a stored entry.
        saveEntry(entry.copy(updatedAt = System.currentTimeMillis()))
    }

    /** 新建条目：信息栏与内容块以编辑页相同的 JSON 形式存储 */
    fun createEntry(
        bookId: Long,
        title: String,
        category: String,
        summary: String,
        infoItems: List<Pair<String, String>>,
        contentBlocks: List<EditContentBlock>,
        coverImagePath: String?
    ) {
        // Title, summary and category are stored as given, and the two lists are turned into
        // strings before the entry is saved.
        saveEntry(
            WikiEntry(
                bookId = bookId,
                category = category,
                title = title,
                coverImagePath = coverImagePath,
                summary = summary,
                infoItems = serializeInfoItems(infoItems),
                content = serializeContentBlocks(contentBlocks)
            )
        )
    }

    // The screen pops right after saving or deleting, which clears this ViewModel: NonCancellable lets
    // the write that has started finish.
    fun deleteEntry(entry: WikiEntry) {
        viewModelScope.launch { withContext(NonCancellable) { wikiEntryRepository.delete(entry) } }
    }

    fun saveEntry(entry: WikiEntry) {
        viewModelScope.launch {
            withContext(NonCancellable) {
                // An id of 0L marks an entry that is not yet stored, so it is inserted; any other
                // id updates that row.
                if (entry.id == 0L) {
                    wikiEntryRepository.insert(entry)
                } else {
                    wikiEntryRepository.update(entry)
                }
            }
        }
    }
}
