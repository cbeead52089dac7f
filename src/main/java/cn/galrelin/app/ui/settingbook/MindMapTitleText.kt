/*
 * Shows the mind map title in the top bar at 18sp and falls back to a fixed name when the title
 * string is empty.
 */
package cn.galrelin.app.ui.settingbook

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.sp

/** 内联标题文本 — 标题为空时显示默认名称 */
internal class MindMapTitleText(
    private val title: State<String>
) {
    @Composable
    fun Content() {
        Text(
            text = if (title.value.isNotEmpty()) title.value else "思维导图",
            fontSize = 18.sp
        )
    }
}
