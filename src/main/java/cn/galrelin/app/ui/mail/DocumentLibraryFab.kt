/*
 * Shows an import floating button only outside selection mode. Tapping it starts the
 * caller-provided launcher with three MIME types: plain text, legacy Word, and Word OOXML. The
 * resulting nullable Uri goes to whoever registered the launcher, not to this composable.
 */
package cn.galrelin.app.ui.mail

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cn.galrelin.app.ui.theme.lightPrimary

/** 导入按钮，选择模式下隐藏 */
@Composable
internal fun DocumentLibraryFab(
    selectionMode: Boolean,
    importLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>
) {
    // In selection mode nothing is composed, so the button disappears instead of being shown
    // disabled.
    if (!selectionMode) {
        // The MIME array is the launcher's whole input, so adding a supported type means extending
        // this list.
        FloatingActionButton(
            onClick = { importLauncher.launch(arrayOf("text/plain", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document")) },
            containerColor = lightPrimary,
            contentColor = MaterialTheme.colorScheme.onPrimary,
            shape = RoundedCornerShape(20.dp)
        ) {
            // The horizontal padding widens the button so the icon and the "导入" label sit side by
            // side with a 4dp gap.
            Row(Modifier.padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                Icon(Icons.Default.Add, null); Text("导入")
            }
        }
    }
}
