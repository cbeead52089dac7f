/*
 * Renders the fixed semibold titleLarge heading that MailHomeScreen uses as the title of its
 * sender-name editing dialog.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun EditProfileTitle() {
    // Bold titleLarge heading for editing the profile.
    Text(
        text = "编辑资料",
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.titleLarge,
    )
}
