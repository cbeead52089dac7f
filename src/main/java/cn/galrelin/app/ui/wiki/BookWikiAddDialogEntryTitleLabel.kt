/*
 * Supplies the fixed entry-title text as a composable invoke operator.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object BookWikiAddDialogEntryTitleLabel { @Composable operator fun invoke() = Text("条目标题") }
