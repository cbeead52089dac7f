/*
 * Builds the header row for one category in a lazy list, made of a tag icon, the category name and
 * a rounded badge with the entry count. All three use the primary colour at different opacities,
 * and the badge gets its text from EntryCountText, which reads only the list's size.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Label
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.galrelin.app.lingxi.data.remote.dto.WikiEntryDto

/** 分类标题行：图标 + 分类名 + 条目数 */
@Composable
internal fun LazyItemScope.RepoCategoryRow(category: String, entries: List<WikiEntryDto>) {
    // Top padding separates one category group from the one before it, and spacedBy puts 8dp
    // between the icon, the name and the badge.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // A null content description marks the icon as decorative, so accessibility services read
        // only the category name and count.
        Icon(
            Icons.Default.Label, null,
            modifier = Modifier.size(14.dp),
            tint = MaterialTheme.colorScheme.primary.copy(alpha = 0.7f)
        )
        Text(
            category,
            color = MaterialTheme.colorScheme.primary,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold
        )
        // The Surface supplies the badge's rounded, half-transparent background, and
        // EntryCountText's own padding sets the badge size around the number.
        Surface(
            shape = RoundedCornerShape(8.dp),
            color = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.5f)
        ) {
            EntryCountText(entries)
        }
    }
}
