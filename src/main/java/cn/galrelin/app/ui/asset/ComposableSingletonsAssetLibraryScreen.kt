/*
 * Holds composable lambdas for the asset library screen's title, toolbar icons and delete dialog.
 * They are created once when the object is first accessed, so callers pass the same instances on
 * every recomposition.
 */
package cn.galrelin.app.ui.asset

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.galrelin.app.ui.theme.lightPrimary

// Shared composable lambdas used by the asset library screen.
@Suppress("ktlint")
object ComposableSingletonsAssetLibraryScreen {
  /**
   * composableLambdaInstance wraps the block with an integer key and a tracked flag of false, and
   * the cast gives back the plain composable function type.
   */
  internal val title: @Composable () -> Unit = composableLambdaInstance(1182343585, false, @Composable {
    Text("素材库", fontSize = 18.sp, fontWeight = FontWeight.Medium)
  }) as @Composable () -> Unit

  internal val backIcon: @Composable () -> Unit = composableLambdaInstance(-1073390238, false, @Composable {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回")
  }) as @Composable () -> Unit

  internal val addIcon: @Composable () -> Unit = composableLambdaInstance(1812550963, false, @Composable {
    Icon(Icons.Default.Add, "添加素材", tint = lightPrimary)
  }) as @Composable () -> Unit

  /**
   * Drawn at 16dp and tinted white, while the add icon keeps its default size and uses
   * lightPrimary.
   */
  internal val deleteIcon: @Composable () -> Unit = composableLambdaInstance(-1625996626, false, @Composable {
    Icon(Icons.Default.Delete, "删除", Modifier.size(16.dp), Color.White)
  }) as @Composable () -> Unit

  /**
   * The RowScope receiver lets this be passed directly as button content. It is a plain lambda
   * that reads the error colour from MaterialTheme each time it is composed.
   */
  internal val deleteConfirmLabel: @Composable RowScope.() -> Unit = {
    Text("删除", color = MaterialTheme.colorScheme.error)
  }

  internal val deleteCancelLabel: @Composable RowScope.() -> Unit = {
    Text("取消")
  }

  internal val deleteDialogTitle: @Composable () -> Unit = composableLambdaInstance(-1467266380, false, @Composable {
    Text("删除素材")
  }) as @Composable () -> Unit
}
