/*
 * One search hit: type, titles, display snippet, book id and optional chapter id.
 */
package cn.galrelin.app.domain.service.search_impl

data class SearchResult(
    val type: SearchType,
    val bookTitle: String,
    val volumeTitle: String? = null,
    val chapterTitle: String? = null,
    val snippet: String,
    val bookId: Long,
    val chapterId: Long? = null
)
