/*
 * Shows the placeholder 点击选择关联词条 (tap to select a related entry) in default styling.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object WikiEntryEditSelectEntryPlaceholder {
    @Composable
    fun Content() {
                Text("点击选择关联词条")
    }
}
