/*
 * Shows a 20dp sort-direction icon in the theme's light primary color. Ascending order shows a
 * downward arrow, and descending shows an upward one.
 */
package cn.galrelin.app.ui.reader

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cn.galrelin.app.ui.theme.LightPrimary

@Composable
internal fun SortDirectionIcon(ascending: Boolean) {
    Icon(
        if (ascending) Icons.Filled.ArrowDownward else Icons.Filled.ArrowUpward,
        contentDescription = "排序",
        modifier = Modifier.size(20.dp),
        tint = LightPrimary
    )
}
