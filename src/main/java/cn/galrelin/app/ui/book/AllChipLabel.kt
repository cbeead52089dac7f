/*
 * Composable label for the all-images chip, showing a fixed caption followed by the current total
 * image count in parentheses.
 */
package cn.galrelin.app.ui.book

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp

class AllChipLabel(
    private val allImages: MutableState<List<ImageItem>>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        androidx.compose.material3.Text("全部 (${allImages.value.size})", fontSize = 12.sp)
    }
}
