/*
 * Shows a wiki entry's category as a small, tinted text tag.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.galrelin.app.data.model.WikiEntry
import cn.galrelin.app.ui.theme.lightPrimary

/**
 * 分类标签。
 */
class CategoryTag(val entry: WikiEntry) {
    @Composable
    operator fun invoke() {
        // The category string is shown unchanged, so an empty category still takes up its padding
        // of 12dp across (6dp per side) by 2dp down (1dp per side). The color is lightPrimary at
        // 70% alpha.
        Text(
            entry.category,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 1.dp),
            color = lightPrimary.copy(alpha = 0.7f),
            fontSize = 11.sp
        )
    }
}
