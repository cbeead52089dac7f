/*
 * Draws one option label whose colour shows whether its index is the page-turn mode stored in
 * ReaderSettings. Each instance pairs an index with a label and a base colour.
 */
package cn.galrelin.app.ui.reader

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.galrelin.app.ui.theme.lightPrimary

internal class SettingsOptionLabel(
    private val settings: ReaderSettings,
    private val index: Int,
    private val textColor: Color,
    private val label: String,
) {
    @Composable
    operator fun invoke() {
        Text(
            label,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            color = if (settings.pageTurnMode == index) {
                lightPrimary
            } else {
                textColor.copy(alpha = 0.5f)
            },
            fontSize = 13.sp,
        )
    }
}
