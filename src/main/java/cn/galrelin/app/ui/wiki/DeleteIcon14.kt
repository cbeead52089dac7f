/*
 * Small delete icon: a 14dp close glyph tinted with the theme's error colour at 60% alpha.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The tint comes from MaterialTheme, so it follows the theme in use. 删除 is announced as its
 * content description.
 */
internal val DeleteIcon14: @Composable () -> Unit = {
    Icon(
        Icons.Default.Close, "删除",
        modifier = Modifier.size(14.dp),
        tint = MaterialTheme.colorScheme.error.copy(alpha = 0.6f)
    )
}
