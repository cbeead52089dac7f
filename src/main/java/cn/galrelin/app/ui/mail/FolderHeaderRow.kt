/*
 * Draws the library screen's top bar: a back button, a title whose text depends on selectionMode,
 * and, outside selection mode, a button that starts folder creation. Icons come in as composable
 * slots, and the caller owns the two flags this row writes.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class FolderHeaderRow(private val onBack : Function0<Unit>, private val selectionMode : Boolean, private val showCreateFolder : MutableState<Boolean>, private val folderName : MutableState<String>, private val backIcon : @Composable () -> Unit, private val createFolderIcon : @Composable () -> Unit) {
  @Composable
  operator fun invoke() {
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
    IconButton(onClick = onBack) {
      backIcon()
    }
    // weight(1f) gives the title all leftover width, which pushes the create button to the end of
    // the row.
    Text(text = (if (selectionMode) "\u9009\u62e9\u6587\u6863" else "\u8d44\u6599\u5e93"), modifier = Modifier.weight(1f), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleLarge)
    // In selection mode the create button is left out entirely, not merely disabled.
    if (!selectionMode) {
      // The name is reset each time the button opens creation, so an earlier entry does not
      // reappear.
      IconButton(onClick = {showCreateFolder.value = true
      folderName.value = ""}) {
        createFolderIcon()
      }
    }
    }
  }
}
