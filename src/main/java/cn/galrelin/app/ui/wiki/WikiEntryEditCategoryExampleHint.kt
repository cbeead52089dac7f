/*
 * Shows the example hint 如：人物、地理、势力、功法 (e.g. characters, geography, factions, techniques) in
 * default styling.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object WikiEntryEditCategoryExampleHint {
    @Composable
    fun Content() {
                        Text("如：人物、地理、势力、功法")
    }
}
