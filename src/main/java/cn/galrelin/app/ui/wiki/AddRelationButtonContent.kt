/*
 * Builds the inside of an add-relation button in a Row: a 16dp link icon, a 6dp gap, then a 13sp
 * label, all in lightPrimary.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Link
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.galrelin.app.ui.theme.lightPrimary

@Composable
fun RowScope.AddRelationButtonContent(entryId: Long) {
    Icon(
        Icons.Default.Link, contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = lightPrimary
    )
    Spacer(Modifier.width(6.dp))
    // Only a positive entryId counts as a saved entry. An id of 0 or below shows the hint asking
    // the user to save the entry before adding relations.
    Text(
        text = if (entryId > 0) "添加关联词条" else "请先保存词条再添加关联",
        color = lightPrimary,
        fontSize = 13.sp,
    )
}
