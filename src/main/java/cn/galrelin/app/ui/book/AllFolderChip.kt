/*
 * Renders the chip that removes any folder filter, shaped as a lazy-list item. It reads and writes
 * the shared selectedFolder state, where null means no filter. It builds its label from
 * AllChipLabel over the shared image list. When selected, the chip uses the theme's lightPrimary
 * container with white label text.
 */
package cn.galrelin.app.ui.book

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cn.galrelin.app.ui.theme.lightPrimary

/**
 * Both states are held by reference, so a click here is seen by every other reader of
 * selectedFolder.
 */
class AllFolderChip(
    private val selectedFolder: MutableState<String?>,
    private val allImages: MutableState<List<ImageItem>>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Selected when no folder filter is active; clicking clears the filter.
        FilterChip(
            selected = selectedFolder.value == null,
            onClick = { selectedFolder.value = null },
            label = { AllChipLabel(allImages)() },
            shape = RoundedCornerShape(10.dp),
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = lightPrimary,
                selectedLabelColor = Color.White,
            ),
        )
    }
}
