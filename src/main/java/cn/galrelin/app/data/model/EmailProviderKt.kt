/*
 * Keeps a fixed, ordered table of mail providers and offers lookups over it. getProviderById scans
 * the list for the first matching id and returns null when none matches, while getEmailProviders
 * hands back the same list instance. The file-level JvmName and the function's JvmName set the
 * names that Java callers see.
 */
@file:JvmName("EmailProviderKt")

package cn.galrelin.app.data.model

/**
 * Entry order is the order callers receive, and ids are the lookup keys; the last three entries
 * share one SMTP and IMAP host pair and differ only in id, name, logo and suffix.
 */
val EmailProviders = listOf(
    EmailProvider(
        id = "qq",
        name = "QQ邮箱",
        logoResName = "ic_mail_qq",
        smtpHost = "smtp.qq.com",
        smtpPort = 465,
        imapHost = "imap.qq.com",
        imapPort = 993,
        emailSuffix = "@qq.com"
    ),
    EmailProvider(
        id = "163",
        name = "163邮箱",
        logoResName = "ic_mail_163",
        smtpHost = "smtp.163.com",
        smtpPort = 465,
        imapHost = "imap.163.com",
        imapPort = 993,
        emailSuffix = "@163.com"
    ),
    EmailProvider(
        id = "126",
        name = "126邮箱",
        logoResName = "ic_mail_126",
        smtpHost = "smtp.126.com",
        smtpPort = 465,
        imapHost = "imap.126.com",
        imapPort = 993,
        emailSuffix = "@126.com"
    ),
    EmailProvider(
        id = "icloud",
        name = "iCloud",
        logoResName = "ic_mail_icloud",
        smtpHost = "smtp.mail.me.com",
        smtpPort = 587,
        imapHost = "imap.mail.me.com",
        imapPort = 993,
        emailSuffix = "@icloud.com"
    ),
    EmailProvider(
        id = "huamei",
        name = "企业邮箱一",
        logoResName = "ic_mail_huamei",
        smtpHost = "smtp.qiye.aliyun.com",
        smtpPort = 465,
        imapHost = "imap.qiye.aliyun.com",
        imapPort = 993,
        emailSuffix = "@mail-one.example"
    ),
    EmailProvider(
        id = "yinke",
        name = "企业邮箱二",
        logoResName = "ic_mail_yinke",
        smtpHost = "smtp.qiye.aliyun.com",
        smtpPort = 465,
        imapHost = "imap.qiye.aliyun.com",
        imapPort = 993,
        emailSuffix = "@mail-two.example"
    ),
    EmailProvider(
        id = "xiesheng",
        name = "企业邮箱三",
        logoResName = "ic_mail_xiesheng",
        smtpHost = "smtp.qiye.aliyun.com",
        smtpPort = 465,
        imapHost = "imap.qiye.aliyun.com",
        imapPort = 993,
        emailSuffix = "@mail-three.example"
    )
)

/**
 * Linear search, so if two entries had the same id the first one would win.
 */
fun getProviderById(id: String): EmailProvider? = EmailProviders.find { it.id == id }

/**
 * Java code sees this as EmailProviderKt.emailProviders().
 */
@JvmName("emailProviders")
fun getEmailProviders(): List<EmailProvider> = EmailProviders
