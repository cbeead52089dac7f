/*
 * Shows the 13sp label 从素材库选择 (choose from asset library) in LightPrimary, in the same size and
 * color as the album choice label.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import cn.galrelin.app.ui.theme.LightPrimary

internal object WikiEntryEditPickFromAssetLibraryLabel {
    @Composable
    fun RowScope.Content() {
                        Text("从素材库选择", color = LightPrimary, fontSize = 13.sp)
    }
}
