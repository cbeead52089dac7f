/*
 * Label reading 条目标题, meaning entry title; it has no styling of its own.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val EntryTitleLabel: @Composable () -> Unit = {
    Text("条目标题")
}
