/*
 * Supplies the plugin center screen's fixed title, its back arrow and a note row, each built once
 * on first access of the object and then reused. The title and back icon are keyed composable
 * instances like those of the AI agent screen. The note is a plain lambda with a LazyItemScope
 * receiver, so it can be passed straight in as lazy list item content.
 */
package cn.galrelin.app.ui.plugin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas of the plugin center screen, created once under fixed Compose group keys.
object ComposableSingletonsPluginCenterScreen {
  internal val title: @Composable (() -> Unit) = composableLambdaInstance(1116234402, false) @Composable { ->
    Text(text = "插件中心")
  } as @Composable (() -> Unit)

  /**
   * The content description gives the arrow an accessible label, since the icon shows no visible
   * text.
   */
  internal val backIcon: @Composable (() -> Unit) = composableLambdaInstance(-1498263999, false) @Composable { ->
    Icon(
      imageVector = Icons.AutoMirrored.Default.ArrowBack,
      contentDescription = "返回",
    )
  } as @Composable (() -> Unit)

  internal val builtinOnlyNote: @Composable (LazyItemScope.() -> Unit) = @Composable {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
      // The icon is decorative with a null description, so screen readers rely on the text alone.
      // Both use onSurface at 40% alpha so they read as one muted line, with a 14dp icon next to
      // 12sp text.
      Icon(
        imageVector = Icons.Default.Info,
        contentDescription = null,
        modifier = Modifier.size(14.dp),
        tint = MaterialTheme.colorScheme.onSurface.copy(.4f),
      )
      Text(text = "暂仅支持内置插件，本地插件导入功能即将开放", color = MaterialTheme.colorScheme.onSurface.copy(.4f), fontSize = 12.sp)
    }
  }
}
