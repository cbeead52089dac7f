/*
 * Places two equal-width stat cards side by side, one counting the snapshot's wiki entries and one
 * counting its relations, each drawn by SnapshotStatCard.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cn.galrelin.app.lingxi.data.remote.dto.WikiSnapshotDto

/** 统计行：百科条目 / 关系 两张卡片 */
@Composable
internal fun LazyItemScope.RepoStatsRow(snapshot: State<WikiSnapshotDto?>) {
    // Nothing is drawn until the snapshot state holds a value, and this read makes the item
    // recompose when the value arrives.
    val s = snapshot.value ?: return
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // Giving both cards weight(1f) splits the row width evenly once the 12dp gap is taken out.
        SnapshotStatCard(Icons.Default.MenuBook, "百科条目", s.wikiEntries.size, Modifier.weight(1f))
        SnapshotStatCard(Icons.Default.Link, "关系", s.wikiRelations.size, Modifier.weight(1f))
    }
}
