/*
 * Renders how many wiki entries a list holds as small primary-coloured text, with no background of
 * its own, so callers wrap it in whatever badge shape they need.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.galrelin.app.lingxi.data.remote.dto.WikiEntryDto

@Composable
fun EntryCountText(
    entries: List<WikiEntryDto>,
) {
    // Only the list's size is read, so an empty list shows "0".
    val s = entries.size.toString()
    val modifier = Modifier.padding(horizontal = 6.dp, vertical = 1.dp)
    val fontSize = 10.sp
    Text(
        text = s,
        modifier = modifier,
        color = MaterialTheme.colorScheme.primary,
        fontSize = fontSize,
    )
}
