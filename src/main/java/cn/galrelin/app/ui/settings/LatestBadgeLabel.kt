package cn.galrelin.app.ui.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.galrelin.app.ui.theme.lightPrimary

// Label of the badge marking the newest changelog entry
internal val latestBadgeLabel: @Composable () -> Unit = {
    Text(
        text = "最新",
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        color = lightPrimary,
        fontSize = 10.sp,
        fontWeight = FontWeight.SemiBold,
    )
}
