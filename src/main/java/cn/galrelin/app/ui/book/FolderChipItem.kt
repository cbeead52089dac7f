/*
 * Renders one folder from items as a filter chip in a lazy list, and toggles the shared
 * selectedFolder state when it is clicked. A chip shows as selected when that state holds its
 * folder name, so at most one folder is selected at a time.
 */
package cn.galrelin.app.ui.book

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import cn.galrelin.app.ui.theme.LightPrimary

/**
 * 文件夹筛选芯片条目渲染。
 *
 * @param items          所有文件夹列表
 * @param selectedFolder 当前选中的文件夹状态
 */
internal class FolderChipItem(
    private val items: List<ImageFolder>,
    private val selectedFolder: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // i must be within the bounds of items.
        val folder = items[i]
        val isSelected = selectedFolder.value == folder.name
        val chipColors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = LightPrimary,
            selectedLabelColor = Color.White,
        )
        val chipShape = RoundedCornerShape(10.dp)

        FilterChip(
            selected = isSelected,
            onClick = { selectedFolder.value = if (isSelected) null else folder.name },
            label = { Text(folder.name) },
            shape = chipShape,
            colors = chipColors,
        )
    }
}
