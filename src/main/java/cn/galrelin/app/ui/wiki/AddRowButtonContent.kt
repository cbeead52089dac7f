/*
 * Supplies the content of an add-row button: a plus icon, a 4dp gap and the label 添加一行 (add a
 * row). The icon and text are both tinted with the theme's LightPrimary colour.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cn.galrelin.app.ui.theme.LightPrimary

/**
 * Typed as a RowScope extension, so it can fill any content slot that runs in a RowScope, such as
 * a Material3 button's. The 16dp icon and 13sp text keep it compact.
 */
internal val AddRowButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Default.Add, null,
        modifier = Modifier.size(16.dp),
        tint = LightPrimary
    )
    Spacer(modifier = Modifier.width(4.dp))
    Text("添加一行", fontSize = 13.sp, color = LightPrimary)
}
