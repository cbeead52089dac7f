/*
 * Draws the save check-mark icon. It uses the theme's primary color once both title and category
 * hold non-whitespace text, and a faded color otherwise.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import cn.galrelin.app.ui.theme.lightPrimary
import kotlin.text.isBlank

internal class SaveIcon(
    val title: MutableState<String>,
    val category: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        // Whitespace-only text counts as blank, so a title of "  " still gives the faded tint.
        val tint: Color = if (!title.value.isBlank() && !category.value.isBlank()) {
            lightPrimary
        } else {
            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f)
        }
        Icon(Icons.Default.Check, "保存", tint = tint)
    }
}
