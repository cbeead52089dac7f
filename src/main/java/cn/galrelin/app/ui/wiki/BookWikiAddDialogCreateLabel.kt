/*
 * Renders a fixed confirm label in lightPrimary; its RowScope receiver means it can only be called
 * inside row-scoped content lambdas.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import cn.galrelin.app.ui.theme.lightPrimary

internal object BookWikiAddDialogCreateLabel {
    @Composable
    operator fun RowScope.invoke() {
        Text("创建", color = lightPrimary)
    }
}
