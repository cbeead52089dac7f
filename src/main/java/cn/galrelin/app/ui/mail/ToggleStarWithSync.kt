/*
 * Pushes a star change for one email to the IMAP server, restoring the local starred flag and
 * setting an operation error if the sync throws.
 */
package cn.galrelin.app.ui.mail

import android.util.Log

import cn.galrelin.app.data.local.entity.EmailAccountEntity
import cn.galrelin.app.data.local.entity.EmailEntity

suspend fun MailViewModel.toggleStarWithSync(
    acc: EmailAccountEntity,
    email: EmailEntity,
    newStarred: Boolean,
    id: Long,
    isStarred: Boolean,
) {
    try {
        val store = ensureImapStoreInternal(acc)
        // A null store or a message not found on the server is only logged, and the local change
        // then stays.
        if (store != null) {
            val found = mailService.toggleStar(store, email.folder, email.uid, newStarred)
            if (!found) {
                Log.w("MailViewModel", "toggleStar: message not found on server, uid=${email.uid}")
            }
        } else {
            Log.w("MailViewModel", "toggleStar: IMAP store unavailable, local-only update")
        }
    } catch (e: Exception) {
        Log.e("MailViewModel", "toggleStar: IMAP sync failed, rolling back local, id=$id", e)
        // Writes isStarred back for id, undoing the local star update.
        emailRepo.updateStarredStatus(id, isStarred)
        _operationError.value = "星标同步失败: ${e.message}"
    }
}
