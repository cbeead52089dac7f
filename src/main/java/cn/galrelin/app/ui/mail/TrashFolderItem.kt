/*
 * Returns a composable list item for the trash folder; clicking it navigates to the
 * mail_list/trash route.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.runtime.Composable

/** 已删除邮件夹项 */
internal fun trashFolderItemLambda(onNavigate: (String) -> Unit): @Composable (LazyItemScope.() -> Unit) {
    return {
        // Leaves pillColor unset, so MailFolderItem uses that parameter's default.
        MailFolderItem(
            Icons.Outlined.Delete,
            "已删除邮件",
            null,
            onClick = { onNavigate("mail_list/trash") },
        )
    }
}
