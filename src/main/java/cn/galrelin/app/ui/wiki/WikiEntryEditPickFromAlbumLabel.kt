/*
 * Shows the 13sp label 从相册选择 (choose from album) in LightPrimary, one step larger than the 12sp
 * labels of the add and album buttons.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import cn.galrelin.app.ui.theme.LightPrimary

internal object WikiEntryEditPickFromAlbumLabel {
    @Composable
    fun RowScope.Content() {
                            Text("从相册选择", color = LightPrimary, fontSize = 13.sp)
    }
}
