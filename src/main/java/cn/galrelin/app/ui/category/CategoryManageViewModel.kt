package cn.galrelin.app.ui.category

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galrelin.app.data.model.Category
import cn.galrelin.app.data.repository.BookRepository
import cn.galrelin.app.data.repository.CategoryRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class CategoryManageViewModel @Inject constructor(
    private val categoryRepository: CategoryRepository,
    private val bookRepository: BookRepository
) : ViewModel() {

    val categories: StateFlow<List<Category>> = categoryRepository.getAll()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Returns false, writing nothing, for a blank name; otherwise the trimmed name is appended
     * after the existing categories.
     */
    fun addCategory(name: String): Boolean {
        val trimmed = name.trim()
        if (trimmed.isEmpty()) return false
        viewModelScope.launch { categoryRepository.insert(Category(name = trimmed)) }
        return true
    }

    /**
     * The category's books lose it and go to 未分类 at once, as the start moves books without a category.
     */
    fun deleteCategory(category: Category) {
        viewModelScope.launch {
            categoryRepository.delete(category)
            bookRepository.clearCategory(category.id)
            bookRepository.assignUncategorized(categoryRepository.ensureUncategorized())
        }
    }
}
