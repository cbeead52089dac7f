/*
 * Draws the vertical three-dot more icon in the default tint, with a spoken content description
 * for screen readers.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object BookWikiMoreIcon {
    @Composable
    operator fun invoke() {
        Icon(Icons.Default.MoreVert, contentDescription = "更多")
    }
}
