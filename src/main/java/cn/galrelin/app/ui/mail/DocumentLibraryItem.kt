/*
 * Returns a composable list item for the document library entry; clicking it navigates to the
 * document_library route.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FolderShared
import androidx.compose.runtime.Composable
import cn.galrelin.app.ui.theme.lightPrimary

/** 资料库项 — pillColor 传 lightPrimary 高亮 */
internal fun documentLibraryItemLambda(onNavigate: (String) -> Unit): @Composable (LazyItemScope.() -> Unit) {
    return {
        // Passes null as the third argument, and is the only folder item here that sets a
        // pillColor.
        MailFolderItem(
            Icons.Outlined.FolderShared,
            "资料库",
            null,
            onClick = { onNavigate("document_library") },
            pillColor = lightPrimary,
        )
    }
}
