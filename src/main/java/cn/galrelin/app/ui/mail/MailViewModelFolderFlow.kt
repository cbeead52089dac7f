/*
 * Streams the email list for a UI folder key into a collector. Fixed keys map to server folder
 * names or to starred, unread and pending-send queries, and any other key is passed through as the
 * folder name.
 */
package cn.galrelin.app.ui.mail

import cn.galrelin.app.data.local.entity.EmailAccountEntity
import cn.galrelin.app.data.local.entity.EmailEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow

internal suspend fun MailViewModel.emitFolderEmails(
    flowCollector: FlowCollector<List<EmailEntity>>,
    entity: EmailAccountEntity?,
    folder: String
) {
    val targetFlow: Flow<List<EmailEntity>> = when {
        // Without an account the collector gets an empty flow, which completes without emitting.
        entity == null -> emptyFlow()
        folder == "inbox" -> emailRepo.getByFolder(entity.id, "INBOX")
        folder == "sent" -> emailRepo.getByFolder(entity.id, "Sent")
        folder == "drafts" -> emailRepo.getByFolder(entity.id, "Drafts")
        folder == "spam" -> emailRepo.getByFolder(entity.id, "Spam")
        folder == "trash" -> emailRepo.getByFolder(entity.id, "Trash")
        folder == "starred" -> emailRepo.getStarredByAccount(entity.id)
        folder == "unread" -> emailRepo.getUnreadByAccount(entity.id)
        folder == "sending" -> emailRepo.getBySyncStatus(entity.id, "pending_send")
        else -> emailRepo.getByFolder(entity.id, folder)
    }
    // Suspends while the chosen flow keeps emitting.
    flowCollector.emitAll(targetFlow)
}
