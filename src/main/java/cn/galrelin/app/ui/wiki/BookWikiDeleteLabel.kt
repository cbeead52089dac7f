/*
 * Renders the delete action text in the theme's error color, which is read from MaterialTheme at
 * composition time.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object BookWikiDeleteLabel {
    @Composable
    operator fun RowScope.invoke() {
        Text("删除", color = MaterialTheme.colorScheme.error)
    }
}
