/*
 * Draws one tappable panel button with an icon above a small label. The active flag changes the
 * tint of both icon and text and the rounded background behind them, so the caller only says
 * whether this panel is open and what a tap does.
 */
package cn.galrelin.app.ui.reader

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.galrelin.app.ui.theme.lightPrimary

/** 阅读菜单底部的面板按钮；当前打开的面板高亮 */
@Composable
internal fun FloatingNavButton(label: String, icon: ImageVector, active: Boolean, onClick: () -> Unit) {
    // A single tint feeds both Icon and Text, so the two always change colour together.
    val tint = if (active) lightPrimary else Color(0xFF8E8E93)
    // When active, the background is the primary colour at 15% alpha; otherwise it is transparent,
    // so only the open panel shows a filled pill.
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(14.dp),
        color = if (active) lightPrimary.copy(alpha = 0.15f) else Color.Transparent,
    ) {
        Column(
            Modifier.padding(horizontal = 18.dp, vertical = 6.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(22.dp), tint = tint)
            Text(label, color = tint, fontSize = 11.sp)
        }
    }
}
