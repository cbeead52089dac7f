/*
 * Opens the IMAP store for an account, turning a null result into a MailException with code
 * ConnectFailed, so callers get either a store or an exception.
 */
package cn.galrelin.app.ui.mail

import cn.galrelin.app.data.local.entity.EmailAccountEntity
import cn.galrelin.app.domain.service.MailService

import jakarta.mail.Store

suspend fun MailViewModel.openSyncStore(acc: EmailAccountEntity): Store =
    ensureImapStoreInternal(acc) ?: throw MailService.MailException(
        MailService.MailErrorCode.ConnectFailed, "无法建立 IMAP 连接")
