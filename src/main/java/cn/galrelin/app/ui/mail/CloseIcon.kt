/*
 * Draws a 20dp filled close icon; its null content description leaves screen readers to rely on
 * the enclosing control's label.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun CloseIcon() {
    Icon(Icons.Default.Close, null, Modifier.size(20.dp))
}
