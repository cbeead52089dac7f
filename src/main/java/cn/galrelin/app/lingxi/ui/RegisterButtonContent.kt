/*
 * Fills the submit button's row with either a progress spinner or the button caption, chosen by
 * the loading flag.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Row content for the submit button. While loading is true, a 20dp spinner replaces the text.
 */
@Composable
fun RowScope.RegisterButtonContent(
    loading: Boolean,
) {
    // Only one branch is emitted, so the row never shows the spinner and the caption together.
    if (loading) {
        // The spinner is tinted onPrimary, the content color the theme pairs with primary, and
        // drawn with a 2dp stroke.
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            strokeWidth = 2.dp,
        )
    } else {
        Text("创建账号", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}
