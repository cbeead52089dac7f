/*
 * Draws the login tab's caption. When mode is LOGIN it uses accentColor and SemiBold weight;
 * otherwise it uses the theme's onSurfaceVariant color and Normal weight.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Label for the login tab. Reading mode during composition makes a mode switch recompose it.
 */
@Composable
fun LoginTabLabel(
    accentColor: Color,
    mode: AuthMode,
) {
    // Color and weight both test mode == AuthMode.LOGIN, so the two always change together. Every
    // other mode, such as REGISTER, gets the muted style.
    Text(
        "登录",
        modifier = Modifier.padding(vertical = 10.dp),
        color = if (mode == AuthMode.LOGIN) accentColor else MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 14.sp,
        fontWeight = if (mode == AuthMode.LOGIN) FontWeight.SemiBold else FontWeight.Normal,
        textAlign = TextAlign.Center,
    )
}
