/*
 * Draws a 20 dp outlined eye icon, tinted onSurfaceVariant, whose shape follows a shared boolean
 * state.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun AuthCodeVisibilityIcon(showAuthCode: MutableState<Boolean>) {
    // Shows VisibilityOff while showAuthCode is true and Visibility while it is false; this only
    // reads the state, so any toggling happens elsewhere.
    Icon(
        imageVector = if (showAuthCode.value) Icons.Outlined.VisibilityOff
        else Icons.Outlined.Visibility,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}
