/*
 * Draws the AccountTree icon tinted lightPrimary at the default icon size.
 */
package cn.galrelin.app.ui.wiki

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountTree
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import cn.galrelin.app.ui.theme.lightPrimary

internal object BookWikiStarMapIcon {
    @Composable
    operator fun invoke() {
        // A null description makes screen readers skip this icon.
        Icon(Icons.Default.AccountTree, contentDescription = null, tint = lightPrimary)
    }
}
