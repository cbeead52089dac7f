/*
 * Shows how many entries a tab holds as a small semibold badge.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.galrelin.app.data.model.WikiEntry
import cn.galrelin.app.ui.theme.lightPrimary

/**
 * 每个 Tab 下的条目计数 badge。
 */
class EntryCountLabel(val categoryEntries: List<WikiEntry>) {
    @Composable
    operator fun invoke() {
        // The number is the list's size at the moment this runs. An empty list shows 0 and a list
        // of 12 entries shows 12, framed by 8dp of padding per side horizontally and 2dp
        // vertically.
        Text(
            categoryEntries.size.toString(),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            color = lightPrimary.copy(alpha = 0.7f),
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
