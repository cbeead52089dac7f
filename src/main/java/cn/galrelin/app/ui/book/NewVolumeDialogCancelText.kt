/*
 * Shares one RowScope lambda displaying "取消" (cancel), ready to pass as a Material button's
 * content.
 */
package cn.galrelin.app.ui.book

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
internal object NewVolumeDialogCancelText {
  @JvmField
  val cancelButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "取消")
  }
}
