/*
 * Shows the plain label 选择词条 (select entry) in default styling.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object WikiEntryEditSelectEntryLabel {
    @Composable
    fun Content() {
                Text("选择词条")
    }
}
