/*
 * Shows an error message as a full-width panel with rounded corners, sized for use as a lazy list
 * item. The function is private, so only code in this file can call it.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 错误提示
 */
@Composable
private fun LazyItemScope.ErrorSurface(text: String) {
    // The error container colour is drawn at 60% opacity, and the 8dp bottom padding separates the
    // panel from the next item.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.6f),
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(10.dp),
            color = MaterialTheme.colorScheme.onErrorContainer,
            fontSize = 12.sp,
        )
    }
}
