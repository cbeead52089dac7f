/*
 * Supplies the fixed star-map label text, unstyled and without an icon.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object BookWikiStarMapLabel {
    @Composable
    operator fun invoke() {
        Text("星图")
    }
}
