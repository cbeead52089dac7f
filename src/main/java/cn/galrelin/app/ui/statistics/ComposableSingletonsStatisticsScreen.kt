/*
 * Holds fixed composable lambdas for the statistics screen: the title text, the back arrow, the
 * 7-day and 30-day labels and the month chevrons. They are kept as properties of one object, so
 * each lambda is built once and callers pass the same instance as slot content on every
 * recomposition rather than a new one.
 */
package cn.galrelin.app.ui.statistics

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ComposableSingletonsStatisticsScreen {
    val titleText: @Composable () -> Unit = { Text("写作统计") }
    val backIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回") }
    val sevenDaysLabel: @Composable () -> Unit = { Text("7天", fontSize = 12.sp) }
    val thirtyDaysLabel: @Composable () -> Unit = { Text("30天", fontSize = 12.sp) }
    /**
     * The chevrons are 18dp with a half-opacity onSurface tint read from the current theme. A null
     * content description leaves them out of accessibility announcements.
     */
    val previousMonthIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.ChevronLeft, null, Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onSurface.copy(0.5f)
        )
    }
    val nextMonthIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.ChevronRight, null, Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onSurface.copy(0.5f)
        )
    }
}
