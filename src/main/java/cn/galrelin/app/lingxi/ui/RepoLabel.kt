/*
 * Shows a repository as an owner / name caption, so owner demo and name notes render as demo /
 * notes.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 仓库名称标签
 */
@Composable
internal fun LazyItemScope.RepoLabel(owner: String, name: String) {
    // The half-alpha onSurfaceVariant colour and the 12sp size keep the caption visually subdued.
    Text(
        text = "$owner / $name",
        modifier = Modifier.padding(start = 4.dp, bottom = 12.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f),
        fontSize = 12.sp,
    )
}
