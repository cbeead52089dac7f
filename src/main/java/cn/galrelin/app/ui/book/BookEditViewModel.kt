/*
 * Holds the book edit form's fields as state flows, fills them from a stored book and writes them
 * back as an insert or an update. loadBook records the book id and copies the stored fields into
 * the flows. The setters then change single fields, and save reads whatever the flows hold at that
 * moment. The category list comes from the repository and stays shared while collected, and for
 * five seconds after the last collector leaves. If loadBook is never called, the id stays -1 and
 * save inserts a new book.
 */
package cn.galrelin.app.ui.book

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galrelin.app.data.model.Book
import cn.galrelin.app.data.model.Category
import cn.galrelin.app.data.repository.BookRepository
import cn.galrelin.app.data.repository.CategoryRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class BookEditViewModel @Inject constructor(
    private val bookRepository: BookRepository,
    private val categoryRepository: CategoryRepository
) : ViewModel() {
    private val _title = MutableStateFlow("")
    val title: StateFlow<String> = _title
    private val _author = MutableStateFlow("")
    val author: StateFlow<String> = _author
    private val _description = MutableStateFlow("")
    val description: StateFlow<String> = _description
    private val _coverImagePath = MutableStateFlow<String?>(null)
    val coverImagePath: StateFlow<String?> = _coverImagePath
    private val _selectedCategoryId = MutableStateFlow<Long?>(null)
    val selectedCategoryId: StateFlow<Long?> = _selectedCategoryId
    val categories: StateFlow<List<Category>> = categoryRepository.getAll().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    /**
     * The -1 default marks a new book. Any value of zero or below makes save insert rather than
     * update.
     */
    private var currentBookId: Long = -1

    /**
     * The id is recorded even when getById returns null, so a later save still updates under that
     * id. A stored book with no category gets the id from ensureUncategorized, so the picker shows
     * a real entry.
     */
    fun loadBook(bookId: Long) { viewModelScope.launch { currentBookId = bookId; bookRepository.getById(bookId)?.let { _title.value = it.title; _author.value = it.author; _description.value = it.description; _coverImagePath.value = it.coverImagePath; it.categoryId?.let { catId -> _selectedCategoryId.value = catId } ?: run { _selectedCategoryId.value = categoryRepository.ensureUncategorized() } } } }
    fun setTitle(v: String) { _title.value = v }
    fun setAuthor(v: String) { _author.value = v }
    fun setDescription(v: String) { _description.value = v }
    fun setCoverImage(path: String?) { _coverImagePath.value = path }
    fun setCategory(categoryId: Long?) { _selectedCategoryId.value = categoryId }

    fun save(context: Context, onSuccess: () -> Unit) { viewModelScope.launch {
        // A form left without a category is saved under the id returned by ensureUncategorized, so
        // the stored book always has a categoryId.
        val catId = _selectedCategoryId.value ?: categoryRepository.ensureUncategorized()
        // An edited book starts from the stored one, keeping its order, counts and createdAt, as
        // update writes every column.
        val base = if (currentBookId > 0) bookRepository.getById(currentBookId) ?: Book(id = currentBookId) else Book()
        val book = base.copy(title = _title.value, author = _author.value, description = _description.value, coverImagePath = _coverImagePath.value, categoryId = catId, updatedAt = System.currentTimeMillis())
        // An id of 5 updates row 5. The default -1 inserts.
        if (currentBookId <= 0) bookRepository.insert(book) else bookRepository.update(book)
        // Runs after the write finishes, inside the same coroutine.
        onSuccess()
    } }
}
