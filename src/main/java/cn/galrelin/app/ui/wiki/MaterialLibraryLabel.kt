/*
 * Supplies the content for a material library entry point: an 18dp folder icon, a 6dp gap and the
 * label 素材库, drawn in faded LightPrimary.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cn.galrelin.app.ui.theme.LightPrimary

/**
 * Uses the same sizes and alphas as AlbumLabel (icon 0.6, text 0.8), so the two render with
 * matching weight.
 */
internal val MaterialLibraryLabel: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Default.Folder, null,
        modifier = Modifier.size(18.dp),
        tint = LightPrimary.copy(alpha = 0.6f)
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text(
        "素材库",
        fontSize = 13.sp,
        color = LightPrimary.copy(alpha = 0.8f)
    )
}
