package cn.galrelin.app.ui.settingbook

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

/** 内联返回按钮 — 保存后返回上级页面 */
internal class MindMapBackButton(
    private val viewModel: MindMapViewModel,
    private val navController: NavController
) {
    @Composable
    fun Content() {
        IconButton(onClick = {
            viewModel.save {
                // Popping runs only in the save callback, so the page is left after saving. Any
                // exception from popBackStack is swallowed.
                try {
                    navController.popBackStack()
                } catch (e: Exception) {
                }
            }
        }) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
        }
    }
}
