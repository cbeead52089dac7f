package cn.galrelin.app.ui.wiki

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Same text as the label in BookWikiNewEntryButtonContent, but unstyled and without an icon.
 */
internal object BookWikiAddDialogTitle {
    @Composable
    operator fun invoke() {
        Text("新建百科条目")
    }
}
