/*
 * Draws one category as a filter chip in the category row. It is selected when the shared selected
 * id equals this category's id. Reading selectedCategory.value here makes every chip recompose
 * when the selection changes.
 */
package cn.galrelin.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import cn.galrelin.app.data.model.Category

/** LazyRow 中的单个分类标签，样式与「全部」相同 */
@Composable
internal fun LazyItemScope.CategoryChip(
    category: Category,
    selectedCategory: State<Long?>,
    viewModel: HomeViewModel,
) {
    // A null selection means "all", and it never equals a category id, so no category chip is
    // selected then.
    val selected = selectedCategory.value == category.id
    FilterChip(
        selected = selected,
        onClick = CategoryClick(viewModel, category),
        label = { CategoryChipLabel(category, selected) },
        shape = RoundedCornerShape(20.dp),
        colors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = MaterialTheme.colorScheme.primary,
            selectedLabelColor = MaterialTheme.colorScheme.onPrimary,
        ),
    )
}
