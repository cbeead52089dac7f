package cn.galrelin.app.ui.wiki

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Wording differs from BookWikiScreenSingleton8, and each label is edited independently.
 */
internal object BookWikiScreenSingleton13 {
    @Composable
    operator fun invoke() {
        Text("创建词条")
    }
}
