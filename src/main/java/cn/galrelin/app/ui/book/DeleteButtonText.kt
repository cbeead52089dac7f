/*
 * Provides a RowScope lambda showing "删除" (delete); its colour is read from
 * MaterialTheme.colorScheme.error when composed, so it follows the enclosing theme.
 */
package cn.galrelin.app.ui.book

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
internal object DeleteButtonText {
  @JvmField
  val deleteButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "删除", color = MaterialTheme.colorScheme.error)
  }
}
