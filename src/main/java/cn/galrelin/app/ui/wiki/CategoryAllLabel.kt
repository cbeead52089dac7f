/*
 * Renders the 全部 tab label, which reads the shared selected-category state and turns semibold only
 * while that state is null.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

/**
 * Tab 标签：全部。
 */
class CategoryAllLabel(val selectedCategory: MutableState<String?>) {
    @Composable
    operator fun invoke() {
        // A null selection marks this tab as the chosen one, and any non-null category string
        // drops it to normal weight.
        Text(
            "全部",
            fontWeight = if (selectedCategory.value == null) FontWeight.SemiBold else FontWeight.Normal,
            style = MaterialTheme.typography.labelLarge
        )
    }
}
