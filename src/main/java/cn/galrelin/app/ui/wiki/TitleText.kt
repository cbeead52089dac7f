/*
 * Shows the screen heading: a positive entry id selects the edit heading, and zero or below
 * selects the new-entry heading.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class TitleText(
    val entryId: Long,
) {
    @Composable
    operator fun invoke() {
        Text(if (entryId > 0) "编辑百科" else "新建百科")
    }
}
