/*
 * Supplies the fixed sync label text, unstyled and without an icon.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object BookWikiLingxiSyncLabel {
    @Composable
    operator fun invoke() {
        Text("灵犀同步")
    }
}
