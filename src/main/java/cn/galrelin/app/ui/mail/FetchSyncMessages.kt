/*
 * Fetches the messages of one folder through mailService, using a store the caller already opened.
 */
package cn.galrelin.app.ui.mail

import cn.galrelin.app.domain.service.MailService

import jakarta.mail.Store

fun MailViewModel.fetchSyncMessages(store: Store, actualFolder: String): List<MailService.MailMessage> {
    return mailService.fetchEmails(store, actualFolder)
}
