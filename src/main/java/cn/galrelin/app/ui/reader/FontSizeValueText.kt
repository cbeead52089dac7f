/*
 * Renders the reader's current font size as a bold lightPrimary number. The class holds
 * ReaderSettings once and is called like a composable function through its invoke operator.
 */
package cn.galrelin.app.ui.reader

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.galrelin.app.ui.theme.lightPrimary

internal class FontSizeValueText(
    private val settings: ReaderSettings,
) {
    @Composable
    operator fun invoke() {
        // The text is the raw toString of settings.fontSize, read at each call, with no unit or
        // formatting added.
        Text(
            settings.fontSize.toString(),
            modifier = Modifier.padding(
                horizontal = 16.dp,
                vertical = 4.dp,
            ),
            color = lightPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
