/*
 * Shows the plain label 关系 (relation) in default styling.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object WikiEntryEditRelationLabel {
    @Composable
    fun Content() {
            Text("关系")
    }
}
