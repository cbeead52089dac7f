/*
 * Fetches Sent-folder messages from the given store, turning any exception into a logged warning
 * and an empty list.
 */
package cn.galrelin.app.ui.mail

import cn.galrelin.app.domain.service.MailService

/**
 * 从 IMAP 服务器同步已发送文件夹。
 * 失败不致命，仅警告并返回空列表。
 */
internal fun MailViewModel.syncSentMessages(store: jakarta.mail.Store): List<MailService.MailMessage> {
    return try {
        mailService.syncSentFolder(store)
    } catch (e: Exception) {
        android.util.Log.w("MailViewModel", "sendEmail: sync Sent folder failed (non-fatal)", e)
        // Callers cannot tell a failed sync from an empty Sent folder.
        emptyList()
    }
}
