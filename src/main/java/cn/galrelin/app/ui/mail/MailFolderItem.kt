/*
 * Draws one tappable entry row: a pill holding the icon, a label, an optional count badge and a
 * trailing chevron. pillColor tints the icon and, at 12% alpha, fills the pill behind it, so one
 * colour sets both.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/** 邮件夹 / 资料库入口行：图标胶囊 + 名称 + 可选数量角标 + 箭头 */
@Composable
internal fun MailFolderItem(
    icon: ImageVector,
    label: String,
    badge: Int?,
    onClick: () -> Unit,
    pillColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
) {
    // clip comes before clickable so the press ripple follows the rounded corners. padding comes
    // after, so the padded area is also tappable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 4.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 36dp pill around a 20dp icon leaves 8dp on each side.
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(pillColor.copy(alpha = 0.12f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = pillColor)
        }
        // Weight 1f gives the label all leftover width, which keeps the badge and chevron at the
        // row's end.
        Text(label, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
        // A null or zero badge shows nothing.
        if (badge != null && badge > 0) {
            // A badge of 5 renders as a rounded primary-coloured pill reading 5. Clipping before
            // background rounds the fill, and the inner padding sizes the pill around the text.
            Text(
                text = badge.toString(),
                color = MaterialTheme.colorScheme.onPrimary,
                style = MaterialTheme.typography.labelSmall,
                modifier = Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .background(MaterialTheme.colorScheme.primary)
                    .padding(horizontal = 7.dp, vertical = 2.dp),
            )
        }
        // The chevron is drawn in onSurface at 25% alpha.
        Icon(
            Icons.Default.ChevronRight,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.25f),
        )
    }
}
