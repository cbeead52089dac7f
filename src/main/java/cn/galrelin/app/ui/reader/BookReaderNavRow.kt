/*
 * Draws a row of three floating navigation buttons that share one activePanel state, where 0, 1
 * and 2 select the list, linear-scale and settings panels and null means no panel is open. Each
 * button is highlighted only while its own number is stored.
 */
package cn.galrelin.app.ui.reader

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LinearScale
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun BookReaderNavRow(activePanel: MutableState<Int?>) {
    Row(
        Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Each click toggles its button. If activePanel holds 1, tapping the second button sets
        // null, while tapping the third sets 2, which switches panels directly.
        val isTocActive = activePanel.value == 0
        FloatingNavButton("目录", Icons.Filled.List, isTocActive, { activePanel.value = if (activePanel.value == 0) null else 0 })
        val isProgressActive = activePanel.value == 1
        FloatingNavButton("进度", Icons.Filled.LinearScale, isProgressActive, { activePanel.value = if (activePanel.value == 1) null else 1 })
        val isSettingsActive = activePanel.value == 2
        FloatingNavButton("设置", Icons.Filled.Settings, isSettingsActive, { activePanel.value = if (activePanel.value == 2) null else 2 })
    }
}
