/*
 * Label reading 属性名, meaning attribute name; it has no styling of its own.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val AttributeNameLabel: @Composable () -> Unit = {
    Text("属性名")
}
