/*
 * Draws the fixed "全部" text for the all-categories chip, with its weight set by selection.
 */
package cn.galrelin.app.ui.home

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/** 「全部」chip 标签：选中时加粗 */
@Composable
internal fun AllChipLabel(
    selected: Boolean,
) {
    // Only the font weight depends on selected; the text and the labelLarge style stay the same.
    Text(
        "全部",
        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
        style = MaterialTheme.typography.labelLarge,
    )
}
