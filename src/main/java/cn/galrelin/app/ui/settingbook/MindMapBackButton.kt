package cn.galrelin.app.ui.settingbook

import android.widget.Toast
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
            viewModel.save({ Toast.makeText(navController.context, it, Toast.LENGTH_LONG).show() }) {
                // Popping runs only in the save callback, so the page is left after saving; a failed
                // save shows its error and stays. Any exception from popBackStack is swallowed.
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
