/*
 * Shows the plain label 简介 (summary) in default styling.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object WikiEntryEditSummaryLabel {
    @Composable
    fun Content() {
                    Text("简介")
    }
}
