/*
 * Supplies a composable lambda with the same three-dot icon, description and tint as
 * BookDetailMenuIcon, under a separate object.
 */
package cn.galrelin.app.ui.book

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Suppress("ktlint:standard:function-naming")
internal object BookDetailMoreIcon {
  @JvmField
  val menuIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.MoreVert,
      contentDescription = "菜单",
      tint = Color(0xFFFFFFFF).copy(alpha = 0.9f),
    )
  }
}
