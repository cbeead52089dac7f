/*
 * Keeps one lambda with the text "分卷名称" (volume name) for a label slot.
 */
package cn.galrelin.app.ui.book

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
internal object NewVolumeOkDialogLabel {
  @JvmField
  val volumeNameLabel: @Composable () -> Unit = {
    Text(text = "分卷名称")
  }
}
