/*
 * Returns a composable list item for the sent mail folder; clicking it navigates to the
 * mail_list/sent route.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.runtime.Composable

/** 已发送邮件夹项 */
internal fun sentFolderItemLambda(onNavigate: (String) -> Unit): @Composable (LazyItemScope.() -> Unit) {
    return {
        // Leaves pillColor unset, so MailFolderItem uses that parameter's default.
        MailFolderItem(
            Icons.Outlined.CheckCircle,
            "已发送邮件",
            null,
            onClick = { onNavigate("mail_list/sent") },
        )
    }
}
