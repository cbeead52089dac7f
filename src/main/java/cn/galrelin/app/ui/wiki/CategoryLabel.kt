/*
 * Renders one category tab label, which turns bold only when the shared selected-category state
 * equals this label's own string.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

/**
 * Tab 标签：分类名。
 */
class CategoryLabel(val cat: String, val selectedCategory: MutableState<String?>) {
    @Composable
    operator fun invoke() {
        // The check is a plain string comparison, so two labels with the same name turn bold
        // together, and a null selection leaves every category label normal.
        Text(
            cat,
            fontWeight = if (selectedCategory.value == cat) FontWeight.SemiBold else FontWeight.Normal,
            style = MaterialTheme.typography.labelLarge
        )
    }
}
