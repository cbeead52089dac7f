/*
 * Supplies the fixed book wiki title text, expression-bodied and unstyled.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object BookWikiTitle { @Composable operator fun invoke() = Text("书籍百科") }
