/*
 * Holds the home screen's state, in which the selected category id decides which books are listed
 * and the categories are exposed as state. Calling selectCategory writes the category flow, and
 * books then switches to a fresh repository query, cancelling the previous one. Both lists start
 * empty and keep collecting until five seconds after their last subscriber leaves. Volume lookups
 * and chapter creation go straight to their repositories.
 */
package cn.galrelin.app.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galrelin.app.data.model.Book
import cn.galrelin.app.data.model.Category
import cn.galrelin.app.data.model.Chapter
import cn.galrelin.app.data.model.Volume
import cn.galrelin.app.data.repository.BookRepository
import cn.galrelin.app.data.repository.CategoryRepository
import cn.galrelin.app.data.repository.ChapterRepository
import cn.galrelin.app.data.repository.VolumeRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val bookRepository: BookRepository,
    private val categoryRepository: CategoryRepository,
    private val volumeRepository: VolumeRepository,
    private val chapterRepository: ChapterRepository
) : ViewModel() {

    /**
     * Starts as null, so the first books query is the unfiltered one.
     */
    private val _selectedCategory = MutableStateFlow<Long?>(null)
    val selectedCategory: StateFlow<Long?> = _selectedCategory

    // A null category means all books are shown
    val books: StateFlow<List<Book>> = _selectedCategory
        .flatMapLatest { catId ->
            if (catId != null) bookRepository.getByCategory(catId)
            else bookRepository.getAll()
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val categories: StateFlow<List<Category>> = categoryRepository.getAll()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Setting the same id again emits nothing, because a StateFlow skips values equal to its
     * current one, so no new query runs.
     */
    fun selectCategory(categoryId: Long?) {
        _selectedCategory.value = categoryId
    }

    /**
     * Each call returns the repository's flow as is, with no caching or shared state in this view
     * model.
     */
    fun getVolumesForBook(bookId: Long): Flow<List<Volume>> {
        return volumeRepository.getByBook(bookId)
    }

    suspend fun createChapter(bookId: Long, volumeId: Long, title: String): Long {
        // The current total chapter count becomes the new chapter's order index
        val orderIndex = chapterRepository.getTotalChapterCount()
        // For example, if the count is 7, the new chapter gets sortOrder 7. The count is read
        // before the insert, so this chapter is not counted.
        val chapter = Chapter(
            bookId = bookId,
            volumeId = volumeId,
            title = title,
            sortOrder = orderIndex
        )
        return chapterRepository.insert(chapter)
    }
}
