/*
 * Provides a shared RowScope lambda showing the text "取消" (cancel), matching the content slot of
 * Material buttons.
 */
package cn.galrelin.app.ui.book

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
internal object DeleteBookDialogCancelText {
  @JvmField
  val cancelButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "取消")
  }
}
