/*
 * Label reading 分类, meaning category; it has no styling of its own.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val CategoryFieldLabel: @Composable () -> Unit = {
    Text("分类")
}
