/*
 * Shares one lambda with no receiver displaying "新建分卷" (new volume), shaped for a dialog title
 * slot.
 */
package cn.galrelin.app.ui.book

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
internal object NewVolumeDialogTitle {
  @JvmField
  val newVolumeTitle: @Composable () -> Unit = {
    Text(text = "新建分卷")
  }
}
