/*
 * Keeps a RowScope lambda with the single text "取消" (cancel), matching a Material button content
 * slot.
 */
package cn.galrelin.app.ui.book

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
internal object NewVolumeOkDialogCancelText {
  @JvmField
  val cancelButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "取消")
  }
}
