/*
 * Builds button content as a RowScope lambda: a plus icon, a 6 dp gap and the label "新建分卷" (new
 * volume).
 */
package cn.galrelin.app.ui.book

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cn.galrelin.app.ui.theme.lightPrimary

@Suppress("ktlint:standard:function-naming")
internal object NewVolumeButtonContent {
  @JvmField
  val newVolumeButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Filled.Add,
      contentDescription = null,
      modifier = Modifier.size(18.dp),
      tint = lightPrimary,
    )
    Spacer(Modifier.width(6.dp))
    Text(
      text = "新建分卷",
      color = lightPrimary,
      fontSize = 14.sp,
      fontWeight = FontWeight.Medium,
    )
  }
}
