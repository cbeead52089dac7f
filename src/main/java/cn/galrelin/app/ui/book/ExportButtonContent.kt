/*
 * Builds the content of an export button as a RowScope lambda: a download icon, a fixed gap, then
 * the label "导出" (export).
 */
package cn.galrelin.app.ui.book

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Suppress("ktlint:standard:function-naming")
internal object ExportButtonContent {
  @JvmField
  val exportButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
      Icons.Filled.FileDownload,
      contentDescription = null,
      Modifier.size(18.dp),
    )
    Spacer(Modifier.width(6.dp))
    Text(
      text = "导出",
      fontSize = 15.sp,
      fontWeight = FontWeight.Medium,
    )
  }
}
