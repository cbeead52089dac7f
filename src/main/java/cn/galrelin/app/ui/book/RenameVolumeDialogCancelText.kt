/*
 * Offers a RowScope lambda rendering "取消" (cancel) that fits the content parameter of a Material
 * button.
 */
package cn.galrelin.app.ui.book

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
internal object RenameVolumeDialogCancelText {
  @JvmField
  val cancelButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "取消")
  }
}
