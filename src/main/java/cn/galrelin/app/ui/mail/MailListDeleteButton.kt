/*
 * Renders the red confirm button with white text for the email that is waiting to be deleted.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cn.galrelin.app.data.local.entity.EmailEntity

@Composable
internal fun MailListDeleteButton(
    viewModel: MailViewModel,
    email: EmailEntity,
    pendingDeleteEmail: MutableState<EmailEntity?>
) {
    Button(
        onClick = {
            viewModel.moveToTrash(email.id)
            pendingDeleteEmail.value = null
        },
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.error
        ),
        shape = RoundedCornerShape(12.dp)
    ) {
        Text("删除", color = Color.White)
    }
}
