/*
 * Supplies one reusable composable lambda that draws a vertical three-dot menu icon, white at 90%
 * opacity.
 */
package cn.galrelin.app.ui.book

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Suppress("ktlint:standard:function-naming")
internal object BookDetailMenuIcon {
  @JvmField
  val menuIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.MoreVert,
      contentDescription = "菜单",
      tint = Color(0xFFFFFFFF).copy(alpha = 0.9f),
    )
  }
}
