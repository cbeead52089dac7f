package cn.galrelin.app.ui.wiki

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import cn.galrelin.app.ui.theme.lightPrimary

internal object BookWikiAddIcon {
    @Composable
    operator fun invoke() {
        // Null description means screen readers skip it. It uses default size, unlike
        // BookWikiNewEntryButtonContent's 18dp icon.
        Icon(Icons.Default.Add, contentDescription = null, tint = lightPrimary)
    }
}
