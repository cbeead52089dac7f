/*
 * Draws the inside of an album button as a 16dp add-photo icon, a 4dp gap and the 12sp label 相册
 * (album), laid out in the caller's row.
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

internal object WikiEntryEditAlbumButtonContent {
    @Composable
    fun RowScope.Content() {
            // The icon is drawn at 60% alpha and the label at 80%, so both look lighter than the
            // full LightPrimary used by the add-image and add-text buttons.
            Icon(Icons.Default.AddPhotoAlternate, null, Modifier.size(16.dp), LightPrimary.copy(alpha = 0.6f))
            Spacer(Modifier.width(4.dp))
            Text("相册", color = LightPrimary.copy(alpha = 0.8f), fontSize = 12.sp)
    }
}
