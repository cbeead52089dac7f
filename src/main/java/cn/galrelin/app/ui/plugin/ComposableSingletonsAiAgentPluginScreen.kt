/*
 * Holds the fixed pieces of the AI agent plugin screen as lambdas built once, on first use of the
 * object: the title, back arrow, field labels, model section header, deep-thinking badge and save
 * button label. Screens reuse these same instances instead of creating new lambdas on every
 * recomposition. None of them take parameters, and the only outside state any of them reads is the
 * theme.
 */
package cn.galrelin.app.ui.plugin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas of the AI agent plugin screen, created once under fixed Compose group keys.
object ComposableSingletonsAiAgentPluginScreen {
  /**
   * Each composableLambdaInstance call is keyed by a fixed integer that should stay unique within
   * this object, and the cast only restores the declared function type.
   */
  internal val title: @Composable (() -> Unit) = composableLambdaInstance(816689196, false) @Composable { ->
    Text(text = "AI Agent")
  } as @Composable (() -> Unit)

  internal val backIcon: @Composable (() -> Unit) = composableLambdaInstance(-1250933843, false) @Composable { ->
    Icon(
      imageVector = Icons.AutoMirrored.Default.ArrowBack,
      contentDescription = "返回",
    )
  } as @Composable (() -> Unit)

  internal val apiKeyLabel: @Composable (() -> Unit) = composableLambdaInstance(-2084883541, false) @Composable { ->
    Text(text = "API Key")
  } as @Composable (() -> Unit)

  internal val baseUrlLabel: @Composable (() -> Unit) = composableLambdaInstance(-1628669676, false) @Composable { ->
    Text(text = "API Base URL")
  } as @Composable (() -> Unit)

  internal val modelHeader: @Composable (() -> Unit) = composableLambdaInstance(-1101162539, false) @Composable { ->
    Text(text = "模型")
  } as @Composable (() -> Unit)

  /**
   * The padding is applied to the text itself, so the 10sp label keeps 6dp of space on each side
   * and 2dp above and below from whatever surrounds it. Its tertiary colour follows the current
   * MaterialTheme.
   */
  internal val deepThinkingBadge: @Composable (() -> Unit) = composableLambdaInstance(2106317871, false) @Composable { ->
    Text(text = "深度思考", modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp), color = MaterialTheme.colorScheme.tertiary, fontSize = 10.sp)
  } as @Composable (() -> Unit)

  /**
   * This one is a plain lambda rather than a keyed instance. It takes a RowScope receiver so it
   * fits row-scoped content slots such as a button's.
   */
  internal val saveLabel: @Composable (RowScope.() -> Unit) = @Composable {
    Text(text = "保存配置")
  }
}
