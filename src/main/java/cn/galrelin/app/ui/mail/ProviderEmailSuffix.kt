/*
 * Shows a provider's email suffix in body-large, medium-weight text, coloured onSurface at half
 * opacity so it appears dimmer than full-strength text.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import cn.galrelin.app.data.model.EmailProvider

@Composable
fun ProviderEmailSuffix(provider: EmailProvider) {
    Text(
        text = provider.emailSuffix,
        style = MaterialTheme.typography.bodyLarge,
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
        fontWeight = FontWeight.Medium
    )
}
