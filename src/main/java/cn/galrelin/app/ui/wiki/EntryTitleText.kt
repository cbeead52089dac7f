/*
 * Shows a wiki entry's title as plain text, used as a dropdown item label.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import cn.galrelin.app.data.model.WikiEntry

internal class EntryTitleText(
    val entry: WikiEntry,
) {
    @Composable
    operator fun invoke() {
        Text(entry.title)
    }
}
