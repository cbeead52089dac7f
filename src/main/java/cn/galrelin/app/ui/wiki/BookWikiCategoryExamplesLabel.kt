/*
 * Supplies the fixed category hint text, with example categories in parentheses.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object BookWikiCategoryExamplesLabel { @Composable operator fun invoke() = Text("分类（如：人物、地理、势力）") }
