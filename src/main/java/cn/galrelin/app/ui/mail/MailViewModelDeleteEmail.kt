/*
 * Removes a message from the IMAP server by folder and uid. Failures are logged and reported
 * through _operationError.
 */
package cn.galrelin.app.ui.mail

import android.util.Log
import cn.galrelin.app.data.local.entity.EmailAccountEntity

/** 在 IMAP 服务器上删除邮件，失败时记录错误。 */
internal suspend fun MailViewModel.deleteEmailOnServer(acc: EmailAccountEntity, folder: String, uid: Long, id: Long) {
    try {
        // Without a store, nothing is deleted and no error is reported.
        val imapStore = ensureImapStoreInternal(acc) ?: return
        mailService.deleteEmail(imapStore, folder, uid)
    } catch (e: Exception) {
        Log.e("MailViewModel", "deleteEmail: IMAP sync failed, id=" + id, e)
        _operationError.value = "服务器删除失败: " + e.message
    }
}
