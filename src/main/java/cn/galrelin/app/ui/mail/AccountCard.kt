/*
 * Draws one email account as a selectable card: a round initial avatar, the sender name if set,
 * and the address. isSelected changes three things together: a light primary tint, a
 * primary-colored border, and a trailing check icon. The whole Surface is the click target. The
 * avatar colors are fixed and do not follow the color scheme the rest of the card uses.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import cn.galrelin.app.data.local.entity.EmailAccountEntity
import cn.galrelin.app.ui.theme.lightPrimary

/** 账号卡片：头像首字母、发件人名称与邮箱地址，当前账号带勾选标记 */
@Composable
internal fun AccountCard(
    account: EmailAccountEntity,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    // The scheme is read once and reused for the fill, the border, the secondary text and the
    // check tint.
    val colors = MaterialTheme.colorScheme
    // The vertical padding sits in the modifier outside the card's shape, so it spaces
    // neighbouring cards without enlarging the tinted area.
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        shape = RoundedCornerShape(14.dp),
        color = if (isSelected) colors.primary.copy(alpha = 0.08f) else colors.surface,
        tonalElevation = 1.dp,
        border = if (isSelected) BorderStroke(1.dp, colors.primary.copy(alpha = 0.4f)) else null,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The avatar uses the fixed lightPrimary with white text, so it looks the same in
            // light and dark themes.
            Box(
                modifier = Modifier.size(40.dp).clip(CircleShape).background(lightPrimary),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = account.account.take(1).uppercase(),
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            // weight(1f) gives the text the space between the avatar and the check icon, so a long
            // address is cut with an ellipsis instead of pushing the icon off the row.
            Column(modifier = Modifier.weight(1f)) {
                // A sender name of only spaces counts as blank, so the address then stands alone.
                if (account.senderName.isNotBlank()) {
                    Text(
                        text = account.senderName,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleSmall,
                    )
                }
                Text(
                    text = account.account,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    color = colors.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The icon appears only for the selected card. Its description lets screen readers say
            // which account is current.
            if (isSelected) {
                Icon(Icons.Filled.CheckCircle, contentDescription = "当前账号", modifier = Modifier.size(20.dp), tint = colors.primary)
            }
        }
    }
}
