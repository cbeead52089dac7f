/*
 * A single-line, full-width text field for the new folder name, bound both ways to the folderName
 * state that RenameFolderButton also reads.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class RenameFolderNameField(private val folderName: MutableState<String>) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Every keystroke is written into folderName, so the confirm button's enabled check and
        // the saved name follow the text as typed, untrimmed.
        OutlinedTextField(
            value = folderName.value,
            onValueChange = { it -> folderName.value = it },
            modifier = Modifier.fillMaxWidth(),
            enabled = true,
            label = newNameLabel,
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
        )
    }
}
