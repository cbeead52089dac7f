/*
 * Draws an 18 dp star that reflects the email's isStarred flag: a filled amber star when starred,
 * otherwise a faint outlined star.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.StarOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cn.galrelin.app.data.local.entity.EmailEntity

@Composable
internal fun EmailListItemStarIcon(
    email: EmailEntity
) {
    Icon(
        imageVector = if (email.isStarred) Icons.Filled.Star else Icons.Outlined.StarOutline,
        contentDescription = if (email.isStarred) "取消星标" else "加星标",
        modifier = Modifier.size(18.dp),
        tint = if (email.isStarred) Color(0xFFFFB800) else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f)
    )
}
