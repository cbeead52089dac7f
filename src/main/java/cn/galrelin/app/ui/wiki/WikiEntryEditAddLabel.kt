/*
 * Shows the label 添加 (add) in LightPrimary; the RowScope receiver means it can only be called
 * inside a row, such as a button's content.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import cn.galrelin.app.ui.theme.LightPrimary

internal object WikiEntryEditAddLabel {
    @Composable
    fun RowScope.Content() {
                    Text("添加", color = LightPrimary)
    }
}
