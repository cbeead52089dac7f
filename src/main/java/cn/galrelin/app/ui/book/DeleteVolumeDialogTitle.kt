/*
 * Holds a single lambda rendering "确认删除" (confirm delete), with no receiver, for title-style
 * slots.
 */
package cn.galrelin.app.ui.book

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
internal object DeleteVolumeDialogTitle {
  @JvmField
  val deleteConfirmTitle: @Composable () -> Unit = {
    Text(text = "确认删除")
  }
}
