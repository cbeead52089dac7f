package cn.galrelin.app.domain.model

/**
 * Mail folders by route key (mail_list/{value}); folderName is the name the rows are stored and
 * synced under, null for the views across the whole account.
 */
enum class EmailFolder(val value: String, val folderName: String?, val title: String) {
    INBOX("inbox", "INBOX", "收件箱"),
    SENT("sent", "Sent", "已发送邮件"),
    DRAFTS("drafts", "Drafts", "草稿箱"),
    SPAM("spam", "Spam", "垃圾邮件"),
    TRASH("trash", "Trash", "已删除邮件"),
    STARRED("starred", null, "星标邮件"),
    UNREAD("unread", null, "未读邮件"),
    SENDING("sending", null, "发送中");

    companion object {
        fun fromValue(value: String): EmailFolder? = entries.firstOrNull { it.value == value }
    }
}
