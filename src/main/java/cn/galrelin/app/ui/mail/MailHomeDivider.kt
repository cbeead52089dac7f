/*
 * Draws a horizontal divider as a lazy list item in the theme's outlineVariant color. The vertical
 * padding adds 8.dp on each side, so the item is the divider's thickness plus 16.dp tall.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.MailHomeDivider() {
    HorizontalDivider(
        modifier = Modifier.padding(vertical = 8.dp),
        color = MaterialTheme.colorScheme.outlineVariant,
    )
}
