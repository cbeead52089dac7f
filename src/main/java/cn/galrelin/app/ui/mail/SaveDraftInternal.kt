/*
 * Saves a compose form as a local draft row. One entity is built for both paths, and draftId
 * decides whether to update or insert. Errors are caught, reported through _operationError, and
 * turned into a null result, so callers treat null as failure.
 */
package cn.galrelin.app.ui.mail

import cn.galrelin.app.data.local.entity.EmailAccountEntity
import cn.galrelin.app.data.local.entity.EmailEntity

/**
 * 保存草稿的内部实现。
 * 已有草稿（draftId > 0）则更新，否则插入新草稿。
 *
 * @return 草稿 ID，失败返回 null
 */
internal suspend fun MailViewModel.saveDraftInternal(
    draftId: Long?,
    acc: EmailAccountEntity,
    to: List<String>,
    cc: List<String>,
    bcc: List<String>,
    subject: String,
    body: String,
): Long? {
    return try {
        // Each recipient list is joined with comma-space; an empty list gives an empty string. A
        // null draftId becomes id 0 for the insert path.
        val entity = EmailEntity(
            id = draftId ?: 0,
            accountId = acc.id,
            folder = "Drafts",
            recipients = to.joinToString(", "),
            ccRecipients = cc.joinToString(", "),
            bccRecipients = bcc.joinToString(", "),
            subject = subject,
            content = body,
            isRead = true,
            isDraft = true,
            syncStatus = "synced",
        )
        val savedId: Long
        // For example, draftId=42 updates row 42 and returns 42. A null or 0 draftId inserts a row
        // and returns the new id from the repository.
        if (draftId != null && draftId > 0) {
            android.util.Log.d("MailViewModel", "saveDraft: updating existing draft, id=$draftId")
            emailRepo.update(entity)
            savedId = draftId
        } else {
            android.util.Log.d("MailViewModel", "saveDraft: inserting new draft, subject='$subject', bodyLen=${body.length}")
            savedId = emailRepo.insert(entity)
        }
        android.util.Log.d("MailViewModel", "saveDraft: success, id=$savedId")
        savedId
    } catch (e: Exception) {
        android.util.Log.e("MailViewModel", "saveDraft: failed", e)
        _operationError.value = "保存草稿失败: ${e.message}"
        null
    }
}
