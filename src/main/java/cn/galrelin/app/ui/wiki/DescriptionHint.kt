/*
 * Placeholder text asking the user for a brief description of the entry.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val DescriptionHint: @Composable () -> Unit = {
    Text("简要描述该词条...")
}
