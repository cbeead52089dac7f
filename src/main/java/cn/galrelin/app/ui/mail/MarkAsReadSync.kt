/*
 * Sends one email's read or unread change to its IMAP folder, using the store that the view model
 * supplies for the account.
 */
package cn.galrelin.app.ui.mail

import android.util.Log
import cn.galrelin.app.data.local.entity.EmailAccountEntity
import cn.galrelin.app.data.local.entity.EmailEntity

internal class MarkAsReadSync(
    private val viewModel: MailViewModel,
    private val acc: EmailAccountEntity,
    private val email: EmailEntity,
    private val id: Long,
    private val read: Boolean,
) {

    suspend fun run() {
        try {
            // A null store ends the sync silently. Any exception is only logged with the id, so
            // the local change is not undone here.
            val store = viewModel.ensureImapStoreInternal(acc) ?: return
            viewModel.mailService.markAsRead(
                store,
                email.folder,
                email.uid,
                read
            )
        } catch (e: Exception) {
            Log.w("MailViewModel", "markAsRead: IMAP sync failed, id=$id", e)
        }
    }
}
