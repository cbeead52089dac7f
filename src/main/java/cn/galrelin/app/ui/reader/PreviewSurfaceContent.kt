/*
 * Draws a small rounded chip with the current preview title, then an 8dp spacer. The title is read
 * from a MutableState held by the class, so code outside that sets its value changes the chip text
 * when this recomposes.
 */
package cn.galrelin.app.ui.reader

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.galrelin.app.ui.theme.lightPrimary

internal class PreviewSurfaceContent(
    private val previewTitle: MutableState<String>,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
    ) {
        // The background is lightPrimary at 15% alpha, a pale tint of the colour the text uses at
        // full strength; maxLines = 1 keeps a long title on one line.
        Surface(
            shape = RoundedCornerShape(14.dp),
            color = lightPrimary.copy(alpha = 0.15f),
            content = {
                Text(
                    previewTitle.value,
                    modifier = Modifier.padding(
                        horizontal = 16.dp,
                        vertical = 6.dp,
                    ),
                    color = lightPrimary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                )
            },
        )
        // The Spacer is emitted into the caller's layout after the Surface, so it makes an 8dp
        // vertical gap only when that parent stacks children vertically.
        Spacer(Modifier.height(8.dp))
    }
}
