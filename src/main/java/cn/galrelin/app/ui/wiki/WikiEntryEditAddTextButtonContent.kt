/*
 * Draws the inside of an add-text button: a 16dp text-field icon, a 4dp gap and the 12sp label
 * 添加文字 (add text), tinted LightPrimary in the caller's row.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.TextFields
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cn.galrelin.app.ui.theme.LightPrimary

internal object WikiEntryEditAddTextButtonContent {
    @Composable
    fun RowScope.Content() {
                            // Passing null as the content description leaves the icon decorative,
                            // so the label alone carries the meaning for accessibility.
                            Icon(Icons.Default.TextFields, null, Modifier.size(16.dp), LightPrimary)
                            Spacer(Modifier.width(4.dp))
                            Text("添加文字", color = LightPrimary, fontSize = 12.sp)
    }
}
