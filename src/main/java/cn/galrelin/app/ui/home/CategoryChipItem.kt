/*
 * Renders one category of a lazy list as a rounded FilterChip and highlights it when the shared
 * selected-category state holds that category's id. The class keeps the category list, the
 * selection state and the view model, and its invoke extension builds the chip for each index.
 */
package cn.galrelin.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import cn.galrelin.app.data.model.Category

class CategoryChipItem(private val items: List<Category>, private val selectedCategory: State<Long?>, private val viewModel: HomeViewModel) {
    /**
     * The index must be within the bounds of items, because items[index] throws otherwise.
     */
    @Composable
    public operator fun LazyItemScope.invoke(index: Int) {
        // ─────────────────────────────────────────────
        // 单个分类 FilterChip 项
        // ─────────────────────────────────────────────
        val item = items[index]
        // Reading value inside the composable subscribes this chip to the state, so a change of
        // selection restyles it; for example, if the selection is 3, only the chip whose id is 3
        // shows as selected.
        val isSelected = selectedCategory.value == item.id
        // Only the selected container and label colours are overridden, so unselected chips keep
        // the default FilterChip colours.
        val chipColor = FilterChipDefaults.filterChipColors(
            selectedContainerColor = MaterialTheme.colorScheme.primary,
            selectedLabelColor = MaterialTheme.colorScheme.onPrimary
        )
        // The click handler is rebuilt from the view model and this item each time the chip is
        // composed.
        FilterChip(
            selected = isSelected,
            onClick  = CategoryClick(viewModel, item),
            label    = {
                Text(
                    text  = item.name,
                    style = MaterialTheme.typography.labelMedium
                )
            },
            colors = chipColor,
            shape  = RoundedCornerShape(20.dp)
        )
    }
}
