/*
 * Shares one lambda displaying "分卷名称" (volume name), shaped for a text field label slot.
 */
package cn.galrelin.app.ui.book

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
internal object NewVolumeDialogLabel {
  @JvmField
  val volumeNameLabel: @Composable () -> Unit = {
    Text(text = "分卷名称")
  }
}
