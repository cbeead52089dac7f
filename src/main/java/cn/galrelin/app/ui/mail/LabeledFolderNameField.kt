/*
 * Shows a single-line rounded text field bound both ways to the shared folderName state. Each edit
 * is written straight back, and a reset of the state elsewhere empties the field.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class LabeledFolderNameField(private val folderName : MutableState<String>, private val label : @Composable () -> Unit) {
  @Composable
  operator fun invoke() {
    OutlinedTextField(value = folderName.value, onValueChange = { folderName.value = it }, modifier = Modifier.fillMaxWidth(), label = label, singleLine = true, shape = RoundedCornerShape(12.dp))
  }
}
