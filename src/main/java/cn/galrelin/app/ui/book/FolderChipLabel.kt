/*
 * Composable chip label showing a folder's name and count; for example, name Camera and count 12
 * give "Camera (12)".
 */
package cn.galrelin.app.ui.book

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

class FolderChipLabel(
    private val folder: ImageFolder,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        androidx.compose.material3.Text("${folder.name} (${folder.count})", fontSize = 12.sp)
    }
}
