/*
 * Shows the example hint 如：母子、父子、师徒、好友 (e.g. mother and son, father and son, master and disciple,
 * friends).
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object WikiEntryEditRelationExampleHint {
    @Composable
    fun Content() {
                Text("如：母子、父子、师徒、好友")
    }
}
