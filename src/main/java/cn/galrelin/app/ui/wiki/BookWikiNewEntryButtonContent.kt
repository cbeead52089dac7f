/*
 * Lays out a button's contents left to right: a small add icon, a gap, then medium-weight label
 * text, with icon and text both in lightPrimary.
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.galrelin.app.ui.theme.lightPrimary

internal object BookWikiNewEntryButtonContent {
    @Composable
    operator fun RowScope.invoke() {
        // The icon is fixed at 18dp instead of the default icon size, and its null description
        // leaves the label as the only spoken text.
        Icon(
            Icons.Default.Add,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = lightPrimary
        )
        // RowScope places children side by side, so this 6dp spacer is the only gap between icon
        // and label.
        Spacer(modifier = Modifier.width(6.dp))
        Text("新建百科条目", color = lightPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
    }
}
