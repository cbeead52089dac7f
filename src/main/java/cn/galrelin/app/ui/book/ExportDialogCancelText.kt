/*
 * Exposes a RowScope lambda that renders "取消" (cancel), fitting any Material button content
 * parameter.
 */
package cn.galrelin.app.ui.book

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
internal object ExportDialogCancelText {
  @JvmField
  val cancelButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "取消")
  }
}
