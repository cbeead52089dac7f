/*
 * Moves a message on the server to the trash, using the stored folder and UID to find it. Errors
 * do not propagate; they are logged and shown through _operationError.
 */
package cn.galrelin.app.ui.mail

import cn.galrelin.app.data.local.entity.EmailAccountEntity
import cn.galrelin.app.data.local.entity.EmailEntity

/**
 * 将邮件移入服务器垃圾箱。
 * IMAP Store 不可用时直接返回；同步失败时记录错误并通知界面。
 */
internal suspend fun MailViewModel.moveToTrashSync(acc: EmailAccountEntity, email: EmailEntity, id: Long) {
    try {
        // When no store is available, the function ends without setting any error.
        val store = ensureImapStoreInternal(acc) ?: return
        mailService.moveToTrash(store, email.folder, email.uid)
    } catch (e: Exception) {
        android.util.Log.e("MailViewModel", "moveToTrash: IMAP sync failed, id=$id", e)
        _operationError.value = "删除同步失败: ${e.message}"
    }
}
