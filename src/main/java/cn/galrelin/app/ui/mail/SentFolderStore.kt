/*
 * Gets a store for the Sent-folder sync step and logs a warning when none is available; the result
 * is returned unchanged.
 */
package cn.galrelin.app.ui.mail

import cn.galrelin.app.data.local.entity.EmailAccountEntity

/** 获取用于同步已发送文件夹的 IMAP Store，不可用时记录警告并返回 null */
internal suspend fun MailViewModel.sentFolderStore(acc: EmailAccountEntity): jakarta.mail.Store? {
    val store = ensureImapStoreInternal(acc)
    if (store == null) {
        android.util.Log.w("MailViewModel", "sendEmail: cannot sync Sent folder, IMAP store unavailable")
    }
    return store
}
