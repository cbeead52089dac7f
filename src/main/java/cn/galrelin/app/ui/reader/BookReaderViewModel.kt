/*
 * Loads a book's chapter list as content-free metadata, then keeps full content only for a sliding
 * window of chapters around the current position and scans that window for wiki entry titles to
 * highlight. init starts the chain: loadChapters fills the list, refreshWindow fetches the
 * window's content, and loadWikiLinks matches titles against it. Navigation methods move the
 * current index and start a fresh window load. Window flows use absolute chapter indices, so
 * position i in windowChapters is chapter windowStart + i.
 */
package cn.galrelin.app.ui.reader

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galrelin.app.data.repository.ChapterRepository
import cn.galrelin.app.data.repository.VolumeRepository
import cn.galrelin.app.data.repository.WikiEntryRepository
import java.io.File
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@HiltViewModel
class BookReaderViewModel @Inject constructor(
    private val volumeRepository: VolumeRepository,
    private val chapterRepository: ChapterRepository,
    private val wikiEntryRepository: WikiEntryRepository,
    private val application: Application,
) : ViewModel() {

    /**
     * Starts at 0, so init(0) returns at once; any other id loads only once while this ViewModel
     * lives.
     */
    private val bookIdFlow = MutableStateFlow(0L)
    private val _chapters = MutableStateFlow<List<ReaderChapter>>(emptyList())
    val chapters: StateFlow<List<ReaderChapter>> = _chapters.asStateFlow()

    private val _currentIndex = MutableStateFlow(0)
    val currentIndex: StateFlow<Int> = _currentIndex.asStateFlow()

    /**
     * Emits null while the list is empty or the index is out of range.
     */
    val currentChapter = combine(_chapters, _currentIndex) { list, idx ->
        list.getOrNull(idx)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    // 滑动窗口：当前可见窗口内的章节（含内容）
    private val _windowChapters = MutableStateFlow<List<ReaderChapter>>(emptyList())
    val windowChapters: StateFlow<List<ReaderChapter>> = _windowChapters.asStateFlow()

    private val _windowStart = MutableStateFlow(0)
    val windowStart: StateFlow<Int> = _windowStart.asStateFlow()

    private val _isWindowLoading = MutableStateFlow(false)
    val isWindowLoading: StateFlow<Boolean> = _isWindowLoading.asStateFlow()

    companion object {
        // A radius of 10 gives up to 21 chapters; the window is clipped at either end, e.g. center
        // 3 gives indices 0..13.
        private const val WINDOW_RADIUS = 10
    }

    val filesDir: File = application.filesDir

    // Wiki 链接高亮：每个窗口内绝对索引 -> {词条标题 -> wikiId}
    private val _wikiLinks = MutableStateFlow<Map<Int, Map<String, Long>>>(emptyMap())
    val wikiLinks: StateFlow<Map<Int, Map<String, Long>>> = _wikiLinks.asStateFlow()

    fun init(bookId: Long) {
        // A repeated call with the same id does nothing, so the loaded list and reading position
        // stay as they are.
        if (bookIdFlow.value == bookId) return
        bookIdFlow.value = bookId
        // Another book opens at its start, not at the previous book's position
        _currentIndex.value = 0
        // Load all chapters list (metadata only) to build chapter list
        loadChapters(bookId)
    }

    private fun loadChapters(bookId: Long) {
        viewModelScope.launch {
            try {
                // first() takes one snapshot of each repository flow, so later volume or chapter
                // changes do not reach this list.
                val bookVolumes = volumeRepository.getByBook(bookId).first()
                val allChapters = mutableListOf<ReaderChapter>()
                for (vol in bookVolumes.sortedBy { it.sortOrder }) {
                    val chaps = chapterRepository.getByVolume(vol.id).first()
                    for (ch in chaps.sortedBy { it.sortOrder }) {
                        // Store metadata without content — content loaded on demand
                        allChapters.add(ReaderChapter(vol.title, ch.copy(content = "")))
                    }
                }
                _chapters.value = allChapters
                // Keeps the index inside the new list; an empty list also leaves it at 0.
                if (_currentIndex.value >= allChapters.size) {
                    _currentIndex.value = 0
                }
                // 加载当前位置的窗口（窗口填好后再找 Wiki 链接）
                refreshWindow()
            } catch (e: Exception) {
                // silently fail
            }
        }
    }

    /**
     * Holds the latest window load so the next refreshWindow can cancel it.
     */
    private var windowJob: Job? = null

    /**
     * 刷新滑动窗口：根据 currentIndex 加载 [currentIndex-R, currentIndex+R] 范围内的完整章节内容。
     * A newer refresh cancels the one still running, so an older window never overwrites it.
     */
    private fun refreshWindow() {
        windowJob?.cancel()
        windowJob = viewModelScope.launch {
            _isWindowLoading.value = true
            try {
                val allChaps = _chapters.value
                if (allChaps.isEmpty()) {
                    _windowChapters.value = emptyList()
                    _windowStart.value = 0
                    return@launch
                }
                // Clamping guards against an index left over from before the list changed.
                val center = _currentIndex.value.coerceIn(allChaps.indices)
                val start = (center - WINDOW_RADIUS).coerceAtLeast(0)
                val end = (center + WINDOW_RADIUS).coerceAtMost(allChaps.size - 1)
                // For center 15 of 40 chapters this is start 5, end 25, so 21 ids in window order.
                val windowIds = (start..end).map { allChaps[it].chapter.id }
                val loaded = chapterRepository.getByIds(windowIds)
                val loadedMap = loaded.associateBy { it.id }
                // A chapter that getByIds does not return keeps its place without content, so
                // window position i stays absolute index start + i.
                val result = (start..end).map { idx ->
                    val ch = allChaps[idx]
                    ReaderChapter(ch.volumeTitle, loadedMap[ch.chapter.id] ?: ch.chapter)
                }
                _windowStart.value = start
                _windowChapters.value = result
                // Runs after the window is published so the scan sees the new content, and inside
                // the window job so cancelling a refresh also stops its scan.
                loadWikiLinks(bookIdFlow.value)
            } finally {
                // A cancelled refresh leaves the flag to the one that replaced it
                if (isActive) _isWindowLoading.value = false
            }
        }
    }

    private suspend fun loadWikiLinks(bookId: Long) {
        try {
            val entries = wikiEntryRepository.getByBook(bookId).first()
            if (entries.isEmpty()) {
                _wikiLinks.value = emptyMap()
                return
            }
            // If two entries share a title, the id of the last one wins.
            val titlesToIds = entries.associate { it.title to it.id }
            val win = _windowChapters.value
            val start = _windowStart.value
            val map = mutableMapOf<Int, MutableMap<String, Long>>()
            // Each title links only once, in the lowest-index window chapter that contains it;
            // later chapters get no entry for that title.
            val processed = mutableSetOf<String>()
            for ((i, ch) in win.withIndex()) {
                val absIdx = start + i
                val content = ch.chapter.content
                for ((title, id) in titlesToIds) {
                    // Blank titles are never linked.
                    if (title in processed || title.isBlank()) continue
                    if (content.contains(title)) {
                        processed.add(title)
                        map.getOrPut(absIdx) { mutableMapOf() }[title] = id
                    }
                }
            }
            // Chapters with no matching title have no key in this map.
            _wikiLinks.value = map
        } catch (_: Exception) {}
    }

    fun goToChapter(index: Int) {
        // An out-of-range index or the current index changes nothing and starts no reload.
        if (index in _chapters.value.indices && _currentIndex.value != index) {
            _currentIndex.value = index
            refreshWindow()
        }
    }

    fun nextChapter(): Boolean {
        val next = _currentIndex.value + 1
        // At the last chapter it returns false and leaves state alone; otherwise the index changes
        // at once while the window content arrives later.
        if (next >= _chapters.value.size) return false
        _currentIndex.value = next
        refreshWindow()
        return true
    }

    fun prevChapter(): Boolean {
        val prev = _currentIndex.value - 1
        // At the first chapter it returns false and leaves state alone.
        if (prev < 0) return false
        _currentIndex.value = prev
        refreshWindow()
        return true
    }

    /**
     * For an empty list, size - 1 is -1, so this is false.
     */
    fun hasNext(): Boolean = _currentIndex.value < _chapters.value.size - 1

    fun hasPrev(): Boolean = _currentIndex.value > 0
}
