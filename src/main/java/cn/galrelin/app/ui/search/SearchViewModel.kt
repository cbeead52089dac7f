/*
 * Runs a debounced search over books and chapter text and publishes the combined rows through
 * results. Each call cancels the previous job, waits 300 ms, then queries both repositories at
 * once. Books become summary rows and matching chapters become snippet rows. Chapter rows are then
 * filtered against the books already listed before the flow is set.
 */
package cn.galrelin.app.ui.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galrelin.app.data.repository.BookRepository
import cn.galrelin.app.data.repository.ChapterRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SearchViewModel @Inject constructor(
    private val bookRepository: BookRepository,
    private val chapterRepository: ChapterRepository
) : ViewModel() {

    private val _results = MutableStateFlow<List<SearchResultItem>>(emptyList())
    val results: StateFlow<List<SearchResultItem>> = _results

    /**
     * Holds the running search so the next call can cancel it, even during its delay; only the
     * last query in a burst within 300 ms reaches the repositories.
     */
    private var searchJob: Job? = null

    fun search(query: String) {
        // Cancelling before the blank check stops a pending search from overwriting the cleared
        // list.
        searchJob?.cancel()
        if (query.isBlank()) {
            _results.value = emptyList()
            return
        }
        searchJob = viewModelScope.launch {
            delay(300) // 防抖

            // Both lookups run concurrently and are only awaited below.
            val bookResultsDeferred = async { bookRepository.search(query) }
            val chapterResultsDeferred = async { chapterRepository.searchContent(query) }

            val bookResults = bookResultsDeferred.await().map { book ->
                SearchResultItem(
                    title = book.title,
                    subtitle = book.author.ifEmpty { "无作者" },
                    detail = "${book.chapterCount}章 · ${formatWordCount(book.wordCount.toInt())}",
                    bookId = book.id,
                    isChapterMatch = false
                )
            }

            // 显示匹配正文的章节
            val chapterResults = mutableListOf<SearchResultItem>()
            for (chapter in chapterResultsDeferred.await()) {
                // Chapters whose book cannot be found are skipped.
                val book = bookRepository.getById(chapter.bookId) ?: continue
                val idx = chapter.content.indexOf(query, ignoreCase = true)
                // For a match at index 25 with a 4-character query, the snippet spans 15 to
                // min(length, 49). A match at 0 starts at 0. No match (idx -1) uses the first 30
                // characters.
                val snippetStart = if (idx > 0) maxOf(0, idx - 10) else 0
                val snippetEnd = if (idx >= 0) minOf(chapter.content.length, idx + query.length + 20) else minOf(30, chapter.content.length)
                val snippet = if (idx >= 0) {
                    "${if (snippetStart > 0) "..." else ""}${chapter.content.substring(snippetStart, snippetEnd)}${if (snippetEnd < chapter.content.length) "..." else ""}"
                } else {
                    chapter.content.take(30)
                }

                chapterResults.add(SearchResultItem(
                    title = "「${book.title}」- ${chapter.title}",
                    subtitle = snippet,
                    detail = "正文匹配 · ${chapter.wordCount}字",
                    bookId = chapter.bookId,
                    chapterId = chapter.id,
                    isChapterMatch = true
                ))
            }

            // 合并结果：书籍在前，正文匹配在后
            val seenBookIds = bookResults.map { it.bookId }.toSet()
            // Drops every chapter row that shares a chapter id with a chapter row from a book
            // already among the book rows.
            val dedupChapters = chapterResults.filter {
                it.bookId !in seenBookIds || it.chapterId != null
            }.filter { item ->
                item.chapterId !in chapterResults.filter { it.bookId in seenBookIds }.map { it.chapterId }
            }

            // Book rows come first, followed by chapter matches.
            _results.value = bookResults + dedupChapters
        }
    }

    private fun formatWordCount(count: Int): String {
        return when {
            // 12345 gives "1.2万字", and 1500 gives "1.5千字".
            count >= 10000 -> "${"%.1f".format(count / 10000.0)}万字"
            count >= 1000 -> "${"%.1f".format(count / 1000.0)}千字"
            else -> "${count}字"
        }
    }
}
