/*
 * Returns a composable list item for the spam folder; clicking it navigates to the mail_list/spam
 * route.
 */
package cn.galrelin.app.ui.mail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Report
import androidx.compose.runtime.Composable

/** 垃圾邮件夹项 */
internal fun spamFolderItemLambda(onNavigate: (String) -> Unit): @Composable (LazyItemScope.() -> Unit) {
    return {
        // Leaves pillColor unset, so MailFolderItem uses that parameter's default.
        MailFolderItem(
            Icons.Outlined.Report,
            "垃圾邮件",
            null,
            onClick = { onNavigate("mail_list/spam") },
        )
    }
}
