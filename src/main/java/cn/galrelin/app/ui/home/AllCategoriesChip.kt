/*
 * Renders the "全部" filter chip as one item of a lazy row. It is selected exactly when the shared
 * selected-category state holds null, and clicking it passes null back to the view model. The
 * label is drawn by AllChipLabel.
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

/** LazyRow 中的「全部」分类标签 */
@Composable
internal fun LazyItemScope.AllCategoriesChip(
    selectedCategory: State<Long?>,
    viewModel: HomeViewModel,
) {
    // ===== 「全部」标签（未选分类时选中） =====
    val allSelected = selectedCategory.value == null
    // allSelected drives both the chip's selected flag and the label's weight, so the two always
    // agree. Reading selectedCategory.value during composition makes the chip recompose whenever
    // that state changes.
    FilterChip(
        selected = allSelected,
        onClick = { viewModel.selectCategory(null) },
        label = {
            AllChipLabel(allSelected)
        },
        shape = RoundedCornerShape(20.dp),
        colors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = MaterialTheme.colorScheme.primary,
            selectedLabelColor = MaterialTheme.colorScheme.onPrimary,
        ),
    )
}
