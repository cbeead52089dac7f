/*
 * Emits one dropdown item per category inside a column-scoped menu. Choosing an item stores its id
 * through the view model and closes the menu by clearing the shared expanded flag.
 */
package cn.galrelin.app.ui.book

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import cn.galrelin.app.data.model.Category

class CategoryMenuItems(
    private val categories: State<List<Category>>,
    private val viewModel: BookEditViewModel,
    private val categoryExpanded: MutableState<Boolean>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Reading categories.value here makes the items recompose when the list state changes; an
        // empty list yields no items.
        categories.value.forEach { category ->
            DropdownMenuItem(
                text = { Text(category.name) },
                onClick = {
                    viewModel.setCategory(category.id)
                    categoryExpanded.value = false
                }
            )
        }
    }
}
