/*
 * Supplies one reusable composable lambda that draws a back-arrow icon for a navigation slot.
 */
package cn.galrelin.app.ui.book

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Suppress("ktlint:standard:function-naming")
internal object BookDetailBackIcon {
  @JvmField
  val backIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = "返回",
      tint = Color(0xFFFFFFFF).copy(alpha = 0.9f),
    )
  }
}
