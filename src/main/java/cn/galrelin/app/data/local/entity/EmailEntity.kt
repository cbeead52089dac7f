package cn.galrelin.app.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * uid is the server's IMAP uid; 0 means the row has no server copy (yet). attachmentPaths holds
 * the attachment names joined by ",".
 */
@Entity(tableName = "emails")
data class EmailEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "account_id") val accountId: Long,
    val folder: String,
    val uid: Long = 0,
    @ColumnInfo(name = "message_id") val messageId: String = "",
    val from: String = "",
    val to: String = "",
    val cc: String = "",
    val bcc: String = "",
    val subject: String = "",
    val body: String = "",
    @ColumnInfo(name = "html_body") val htmlBody: String = "",
    @ColumnInfo(name = "sent_date") val sentDate: Long = 0,
    @ColumnInfo(name = "received_at") val receivedDate: Long = 0,
    @ColumnInfo(name = "is_read") val isRead: Boolean = false,
    @ColumnInfo(name = "is_starred") val isStarred: Boolean = false,
    @ColumnInfo(name = "has_attachment") val hasAttachment: Boolean = false,
    @ColumnInfo(name = "attachment_paths") val attachmentPaths: String = "",
    @ColumnInfo(name = "in_reply_to") val inReplyTo: String = "",
    val references: String = "",
    @ColumnInfo(name = "sync_status") val syncStatus: String = "synced"
) {
    /** Drafts are the rows kept in the local "Drafts" folder. */
    val isDraft: Boolean get() = folder == "Drafts"
}
