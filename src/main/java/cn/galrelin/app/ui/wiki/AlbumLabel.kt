/*
 * Supplies the content for an album entry point: an 18dp add-photo icon, a 6dp gap and the label
 * 相册 (album), drawn in faded LightPrimary.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cn.galrelin.app.ui.theme.LightPrimary

/**
 * The icon's alpha of 0.6 is below the text's 0.8, so the label reads stronger than the icon. The
 * null content description marks the icon as decorative and leaves the text to describe it.
 */
internal val AlbumLabel: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Default.AddPhotoAlternate, null,
        modifier = Modifier.size(18.dp),
        tint = LightPrimary.copy(alpha = 0.6f)
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text(
        "相册",
        fontSize = 13.sp,
        color = LightPrimary.copy(alpha = 0.8f)
    )
}
