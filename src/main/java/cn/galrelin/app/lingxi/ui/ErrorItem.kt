/*
 * Draws a full-width rounded error panel as a lazy list item and passes the message to
 * ErrorMessageText, which adds the inner padding and the matching text colour.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** 错误提示 */
@Composable
internal fun LazyItemScope.ErrorItem(text: String) {
    // The error container colour is set to 60% opacity, so the panel stays softer than a fully
    // opaque error surface.
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), color = MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.6f)) {
        ErrorMessageText(text)
    }
}
