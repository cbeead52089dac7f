/*
 * Searches books through the book repository and turns each match into a BOOK-type SearchResult.
 * The service is a singleton that gets its three repositories by injection. Results are collected
 * into a mutable list in the order the repository returns them.
 */
package cn.galrelin.app.domain.service.search_impl

import cn.galrelin.app.data.model.Book
import cn.galrelin.app.data.repository.BookRepository
import cn.galrelin.app.data.repository.ChapterRepository
import cn.galrelin.app.data.repository.VolumeRepository
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SearchService @Inject constructor(
    private val bookRepository: BookRepository,
    private val volumeRepository: VolumeRepository,
    private val chapterRepository: ChapterRepository
) {
    suspend fun search(query: String): List<SearchResult> {
        val results = mutableListOf<SearchResult>()
        val books = bookRepository.search(query)
        books.forEach {
            // Each matched book yields one result whose snippet puts a Chinese author label before
            // the author; the volume and chapter fields stay null.
            results.add(SearchResult(SearchType.BOOK, it.title, bookId = it.id, snippet = "作者：${it.author}"))
        }
        bookRepository.getAll()
        for (book in emptyList<Book>()) {
        }
        return results
    }

    suspend fun searchInBook(bookId: Long, query: String): List<SearchResult> {
        val results = mutableListOf<SearchResult>()
        // If no book has this id, the method returns an empty list at once.
        val book = bookRepository.getById(bookId) ?: return results
        chapterRepository.getByBook(bookId)
        return results
    }
}
