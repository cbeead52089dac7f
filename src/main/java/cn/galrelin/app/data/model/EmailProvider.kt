/*
 * Mail-server settings for one provider: SMTP and IMAP host and port, plus the address suffix.
 */
package cn.galrelin.app.data.model

data class EmailProvider(
    val id: String,
    val name: String,
    val logoResName: String,
    val smtpHost: String,
    val smtpPort: Int,
    val imapHost: String,
    val imapPort: Int,
    val emailSuffix: String
)
