/*
 * Draws the inside of an add-image button: a 16dp image icon, a 4dp gap and the 12sp label 添加图片
 * (add image), all tinted LightPrimary and laid out in the caller's row.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cn.galrelin.app.ui.theme.LightPrimary

internal object WikiEntryEditAddImageButtonContent {
    @Composable
    fun RowScope.Content() {
                            // The null content description marks the icon as decorative, so
                            // accessibility services read only the label beside it.
                            Icon(Icons.Default.Image, null, Modifier.size(16.dp), LightPrimary)
                            Spacer(Modifier.width(4.dp))
                            Text("添加图片", color = LightPrimary, fontSize = 12.sp)
    }
}
