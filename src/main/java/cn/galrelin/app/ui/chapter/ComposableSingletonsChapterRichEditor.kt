/*
 * Provides one stateless composable that draws a white close icon for the chapter rich editor,
 * described to screen readers as deleting an image.
 */
package cn.galrelin.app.ui.chapter

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Shared composable lambdas of the chapter rich editor.
 */
object `ComposableSingletons$ChapterRichEditorKt` {

    @Composable
    internal fun `lambda-1`() {
        // The tint is fixed to white instead of the theme's content colour, so the icon does not
        // follow theme changes.
        Icon(
            Icons.Default.Close,
            "删除图片",
            Modifier.size(20.dp),
            tint = Color.White
        )
    }
}
