/*
 * Provides a shared lambda with no receiver showing "确认删除" (confirm delete), suited to a dialog
 * title slot.
 */
package cn.galrelin.app.ui.book

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
internal object DeleteBookDialogTitle {
  @JvmField
  val deleteConfirmTitle: @Composable () -> Unit = {
    Text(text = "确认删除")
  }
}
