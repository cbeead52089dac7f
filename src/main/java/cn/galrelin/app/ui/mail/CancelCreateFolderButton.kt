/*
 * Renders a Cancel text button whose only job is to hide the create-folder UI by setting the
 * shared showCreateFolder flag to false.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class CancelCreateFolderButton(
    private val showCreateFolder: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Clearing the flag is the click's only effect.
        TextButton(
            onClick = { showCreateFolder.value = false },
        ) {
            Text("Cancel")
        }
    }
}
