/*
 * Same as DeleteIcon14 except that the close glyph is 16dp, with the same 60% error-colour tint.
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
 * The 删除 (delete) content description lets screen readers announce what the icon does.
 */
internal val DeleteIconError16: @Composable () -> Unit = {
    Icon(
        Icons.Default.Close, "删除",
        modifier = Modifier.size(16.dp),
        tint = MaterialTheme.colorScheme.error.copy(alpha = 0.6f)
    )
}
