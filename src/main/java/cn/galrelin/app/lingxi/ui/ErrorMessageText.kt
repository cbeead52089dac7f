/*
 * Shows an error message in small text whose colour is meant to sit on the error container
 * surface, as ErrorItem uses it; its 10dp padding is the only gap between the text and the panel
 * edge.
 */
package cn.galrelin.app.lingxi.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ErrorMessageText(
    text: String,
) {
    val modifier = Modifier.padding(10.dp)
    val fontSize = 12.sp
    val color = MaterialTheme.colorScheme.onErrorContainer
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
    )
}
