/*
 * Draws the register tab's caption. When mode is REGISTER it uses accentColor and SemiBold weight;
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
 * Label for the register tab. Reading mode during composition makes a mode switch recompose
 * it.
 */
@Composable
fun RegisterTabLabel(
    accentColor: Color,
    mode: AuthMode,
) {
    // Color and weight both test mode == AuthMode.REGISTER, so the two always change together.
    // Every other mode, such as LOGIN, gets the muted style.
    Text(
        "注册",
        modifier = Modifier.padding(vertical = 10.dp),
        color = if (mode == AuthMode.REGISTER) accentColor else MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 14.sp,
        fontWeight = if (mode == AuthMode.REGISTER) FontWeight.SemiBold else FontWeight.Normal,
        textAlign = TextAlign.Center,
    )
}
