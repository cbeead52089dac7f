package cn.galrelin.app.ui.mail

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A reusable composable for a single-line text field bound to a shared state
 * variable, used for folder or document name input in dialogs.
 *
 * @param folderNameState shared mutable state holding the current name value
 */
internal class FolderNameField(
    private val folderNameState: MutableState<String>
) {
    /**
     * Writes raw, untrimmed input into the shared state. The rename button trims it on save, so
     * leading or trailing spaces stay visible while typing.
     */
    @Composable
    operator fun invoke() {
        OutlinedTextField(
            value = folderNameState.value,
            onValueChange = {
                folderNameState.value = it
            },
            modifier = Modifier.fillMaxWidth(),
            label = DocumentLibraryLabels.folderNameLabel,
            singleLine = true,
            shape = RoundedCornerShape(12.dp)
        )
    }
}
