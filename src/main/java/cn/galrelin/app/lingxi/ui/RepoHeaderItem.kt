/*
 * Shows repository details in a flat, full-width card inside a lazy list. It reads the repo from a
 * State holder and passes it, with the caller's date format, to RepoCardContent.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cn.galrelin.app.lingxi.data.remote.dto.RepoResponse
import java.text.SimpleDateFormat

/** 仓库信息卡片，仓库尚未加载时不显示 */
@Composable
internal fun LazyItemScope.RepoHeaderItem(
    repo: State<RepoResponse?>, df: SimpleDateFormat
) {
    // Reading repo.value subscribes this item to the state, so it recomposes and shows the card
    // once the value becomes non-null; while it is null, nothing is emitted.
    val r = repo.value ?: return
    Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(0.dp)) {
        // The date format is held by the caller, so it is not rebuilt on each recomposition.
        RepoCardContent(r, df)
    }
}
