/*
 * Provides three top-bar buttons: PDF export, title editing, and save then leave. Export is called
 * directly inside the click handler with the current data and title. It shows the resulting file
 * path or error in a long toast. The edit button only sets the shared dialog flag that the caller
 * owns. Save leaves the screen only from inside the save callback, and any message passed to the
 * first callback is shown as a toast.
 */
package cn.galrelin.app.ui.settingbook

import android.widget.Toast
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import cn.galrelin.app.data.model.MindMapData
import cn.galrelin.app.domain.service.export.MindMapPdfExportService

/** 内联 topBar actions — 导出PDF / 编辑标题 / 保存返回 */
internal class MindMapTopBarActions(
    private val navController: NavController,
    private val mindMapData: State<MindMapData>,
    private val title: State<String>,
    private val showTitleDialog: MutableState<Boolean>,
    private val viewModel: MindMapViewModel
) {
    @Composable
    fun RowScope.Content() {
        // remember keeps the same lambda instance across recompositions, so the edit button gets a
        // stable onClick.
        val onShowTitleDialog = remember { { showTitleDialog.value = true } }
        IconButton(onClick = {
            val result = MindMapPdfExportService.exportToPdf(
                navController.context, mindMapData.value, title.value
            )
            Toast.makeText(
                navController.context,
                if (result.success) "已导出到: ${result.filePath}" else "导出失败: ${result.error}",
                Toast.LENGTH_LONG
            ).show()
        }) {
            Icon(Icons.Default.PictureAsPdf, contentDescription = "导出PDF")
        }
        IconButton(onClick = onShowTitleDialog) {
            Icon(Icons.Default.Edit, contentDescription = "编辑标题")
        }
        IconButton(onClick = {
            viewModel.save({ Toast.makeText(navController.context, it, Toast.LENGTH_LONG).show() }) {
                try {
                    // Exceptions from popBackStack are caught and ignored, so a failed pop leaves
                    // the user on this screen without a crash.
                    navController.popBackStack()
                } catch (e: Exception) {
                }
            }
        }) {
            Icon(Icons.Default.Save, contentDescription = "保存并返回")
        }
    }
}
