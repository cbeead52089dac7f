/*
 * Offers a lambda with no receiver rendering "名称" (name), suited to a text field label.
 */
package cn.galrelin.app.ui.book

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
internal object RenameVolumeDialogLabel {
  @JvmField
  val nameLabel: @Composable () -> Unit = {
    Text(text = "名称")
  }
}
