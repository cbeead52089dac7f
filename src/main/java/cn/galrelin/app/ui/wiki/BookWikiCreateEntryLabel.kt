package cn.galrelin.app.ui.wiki

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Wording differs from BookWikiAddDialogTitle, and each label is edited independently.
 */
internal object BookWikiCreateEntryLabel {
    @Composable
    operator fun invoke() {
        Text("创建词条")
    }
}
