/*
 * Offers a lambda with no receiver rendering "重命名" (rename), suited to a dialog title.
 */
package cn.galrelin.app.ui.book

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
internal object RenameVolumeDialogTitle {
  @JvmField
  val renameTitle: @Composable () -> Unit = {
    Text(text = "重命名")
  }
}
