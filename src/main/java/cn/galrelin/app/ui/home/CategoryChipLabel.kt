/*
 * Draws a category's name as chip text, semi-bold when selected, styled the same way as
 * AllChipLabel.
 */
package cn.galrelin.app.ui.home

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import cn.galrelin.app.data.model.Category

/** 分类名称标签：选中态加粗 */
@Composable
internal fun CategoryChipLabel(
    category: Category,
    selected: Boolean,
) {
    // Uses the same SemiBold/Normal switch and labelLarge style as AllChipLabel, so category chips
    // and the "全部" chip look consistent side by side.
    Text(
        category.name,
        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
        style = MaterialTheme.typography.labelLarge,
    )
}
