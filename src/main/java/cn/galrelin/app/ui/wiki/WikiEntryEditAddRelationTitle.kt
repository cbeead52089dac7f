/*
 * Shows the title text 添加关联词条 (add related entry) in default styling.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object WikiEntryEditAddRelationTitle {
    @Composable
    fun Content() {
                    Text("添加关联词条")
    }
}
