/*
 * Keeps one lambda with no receiver holding the text "新建分卷" (new volume) for a title slot.
 */
package cn.galrelin.app.ui.book

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
internal object NewVolumeOkDialogTitle {
  @JvmField
  val newVolumeTitle: @Composable () -> Unit = {
    Text(text = "新建分卷")
  }
}
